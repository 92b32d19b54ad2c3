/*
 * Shows the document headers of one store and document type, and the fragment acts as its own
 * ViewModelProvider.Factory to build DocumentListViewModel from the arguments that newInstance
 * puts in the bundle. The adapter is made in onCreate and gets header lists from uiState for the
 * whole fragment lifetime. Collectors started in onViewCreated drive the progress indicator,
 * navigation to an opened document and the error screen. After each navigation the event is
 * reported back to the view model. A left swipe asks for confirmation before a document is
 * removed.
 */
package ru.melsaro.mterm.ui.document

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.databinding.FragmentDocumentListBinding
import ru.melsaro.mterm.ui.NavigationController
import ru.melsaro.mterm.ui.revision.DocumentHeaderAdapter

class DocumentListFragment : BaseFragment(), ViewModelProvider.Factory {

    private val storeId: String by lazy {
        // requireArguments throws when no bundle is set, and the !! throws when the id key is
        // absent. Because the read is lazy, it only happens once create first needs it.
        requireArguments().getString(STORE_ID_ARG)!!
    }

    private val documentType: DocumentType by lazy {
        requireArguments().getSerializable(DOCUMENT_TYPE_ARG) as DocumentType
    }

    internal val navigationController: NavigationController by lazy {
        App.navigationController
    }

    internal val viewModel: DocumentListViewModel by viewModels { this }

    /**
     * The modelClass argument is not checked; a view model is built from the two lazily read
     * arguments.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DocumentListViewModel(
            storeId = storeId,
            documentType = documentType
        ) as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter must exist before the collector below assigns items, since it is lateinit.
        setupAdapter()
        // This runs on the fragment's lifecycle rather than the view's, so items keep updating
        // while the view is torn down. distinctUntilChanged skips assigning an equal list again.
        lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.headerList }
                .distinctUntilChanged()
                .collectLatest {
                    adapter.items = it
                }
        }
    }

    //region views
    private lateinit var binding: FragmentDocumentListBinding

    lateinit var adapter: DocumentHeaderAdapter

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDocumentListBinding
            .inflate(inflater, container, false)
        return binding.root
    }

    private fun setupAdapter() {
        adapter = DocumentHeaderAdapter()
        adapter.onItemClicked = {
            viewModel.openDocument(it.headerData.id)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.documentListRecyclerView.adapter = adapter
        binding.createDocumentButton.setOnClickListener {
            viewModel.createDocument()
        }
        // A drag-direction flag of 0 turns off reordering, so only left swipes are handled.
        val simpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                removeDocument(viewHolder.bindingAdapterPosition)
            }
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }
        }
        val itemTouchHelper = ItemTouchHelper(simpleCallback)
        itemTouchHelper.attachToRecyclerView(binding.documentListRecyclerView)
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.isLoading }
                .distinctUntilChanged()
                .collectLatest {
                    setProgress(it)
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // filterNotNull and distinctUntilChanged make navigation fire once for each new
            // non-null id. documentOpened then acknowledges the event so the state can clear it.
            viewModel.uiState.map { it.openDocumentId }
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest {
                    navigationController.navigateToIncomeDocument(this@DocumentListFragment, it)
                    viewModel.documentOpened()
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Exceptions follow the same pattern: navigate once for each distinct non-null
            // exception, then report it as shown.
            viewModel.uiState.map { it.exception }
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest {
                    navigationController.navigateToError(this@DocumentListFragment, it)
                    viewModel.errorShown()
                }
        }
    }

    /**
     * On cancel, notifyDataSetChanged redraws the list so the row swiped away comes back. On OK,
     * the adapter position is passed to the view model as the index to remove.
     */
    private fun removeDocument(position: Int) {
        navigationController.navigateToQuestion(
            fragment = this,
            question = getString(R.string.fragment_document_list_remove_question),
            cancelBlock = {
                adapter.notifyDataSetChanged()
            },
            okBlock = {
                viewModel.removeDocument(position)
            }
        )
    }
    //endregion

    //region base
    override val hasToolbar = true

    override val hasBackButton = true

    override val toolbarTitle: String?
        get() = when(documentType) {
           DocumentType.INCOME -> {
               getString(R.string.fragment_document_list_income_title)
           }
           DocumentType.OUTGOING -> {
               getString(R.string.fragment_document_list_outgoing_title)
           }
           else -> {
               null
           }
       }

    override fun onToolbarBackClicked() {
        navigationController.navigateBack(this)
    }
    //endregion

    companion object {
        private const val STORE_ID_ARG = "STORE_ID_ARG"
        private const val DOCUMENT_TYPE_ARG = "DOCUMENT_TYPE_ARG"
        /**
         * bundleOf stores documentType as a Serializable, which is why the lazy property reads it
         * back with getSerializable and a cast.
         */
        fun newInstance(
            storeId: String,
            documentType: DocumentType
        ): DocumentListFragment {
            return DocumentListFragment().apply {
                arguments = bundleOf(
                    STORE_ID_ARG to storeId,
                    DOCUMENT_TYPE_ARG to documentType,
                )
            }
        }
    }

}
