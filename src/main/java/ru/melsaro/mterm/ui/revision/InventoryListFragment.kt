/*
 * Shows the inventory headers of one store and lets the user open a document by tapping one. The
 * store id is stored in the fragment arguments by newInstance and read when the fragment, acting
 * as its own factory, builds InventoryListViewModel. The adapter is created in onCreate and filled
 * from the header list under the fragment's own lifecycle. Loading and event observers are
 * attached per view in onViewCreated. A success event opens the inventory screen with the event's
 * string data, and an error event opens the error screen.
 */
package ru.melsaro.mterm.ui.revision

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.createDividerItemDecoration
import ru.melsaro.mterm.databinding.FragmentInventoryListBinding
import ru.melsaro.mterm.ui.ViewModelErrorEvent
import ru.melsaro.mterm.ui.ViewModelSuccessEvent

class InventoryListFragment : BaseFragment(), ViewModelProvider.Factory {

    private lateinit var binding: FragmentInventoryListBinding

    override val hasBackButton get() = true

    override val toolbarTitle: String
        get() = getString(R.string.fragment_select_revision_title)

    private val navigationController = App.navigationController

    // The fragment itself acts as the factory for its view model.
    private val viewModel by viewModels<InventoryListViewModel> { this }

    /**
     * Whatever class is requested, this builds an InventoryListViewModel, so the cast only
     * succeeds when that class is asked for.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.cast(
            InventoryListViewModel(storeId)
        )!!
    }

    /**
     * Throws if the arguments or the key are absent, so the fragment must be created through
     * newInstance.
     */
    private val storeId get() = requireArguments().getString(STORE_ID_ARG)!!

    private lateinit var headerAdapter: InventoryHeaderAdapter

    override val hasToolbar: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        headerAdapter = InventoryHeaderAdapter()
        headerAdapter.onItemClicked = { viewModel.openDocument(it.headerData.id) }
        // Bound to the fragment rather than the view, so the adapter keeps its items when the view
        // is recreated; a null list shows as empty.
        viewModel.headerItemDataListLiveData.observe(this) {
            headerAdapter.items = it.orEmpty()
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInventoryListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.revisionsRecyclerView.adapter = headerAdapter
        binding.revisionsRecyclerView.addItemDecoration(createDividerItemDecoration(requireContext()))

        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            // A null value is treated as not loading.
            setProgress(it == true)
        }

        viewModel.eventLiveData.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ViewModelSuccessEvent<*> -> {
                    // Casts the event data to String, which throws ClassCastException if the data
                    // is anything else.
                    navigationController.navigateToInventory(
                        this,
                        event.data as String
                    )
                }
                is ViewModelErrorEvent -> {
                    navigationController.navigateToError(this, event.exception)
                }
            }
        }
    }

    override fun onToolbarBackClicked() {
        super.onToolbarBackClicked()
        navigationController.navigateBack(this)
    }

    companion object {
        private const val STORE_ID_ARG = "STORE_ID_ARG"
        fun newInstance(
            storeId: String,
        ) = InventoryListFragment().apply {
            arguments = bundleOf(
                STORE_ID_ARG to storeId,
            )
        }
    }
}
