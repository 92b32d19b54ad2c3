/*
 * Shows the codes for one document type and, when the user taps one, returns its id to the caller
 * and navigates back. The fragment is its own ViewModel factory and builds the view model from the
 * document type stored in its arguments by newInstance. Three collectors on the view model's
 * uiState feed the code list into the adapter, drive the progress indicator and open an error
 * screen for each new exception. The caller reads the chosen id from the result bundle with
 * getSelectedId.
 */
package ru.melsaro.mterm.ui.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.databinding.FragmentSelectCodeBinding

class SelectCodeFragment : BaseFragment(), ViewModelProvider.Factory {

    private val navigationController = App.navigationController

    private val viewModel by viewModels<SelectCodeViewModel> { this }

    private lateinit var binding: FragmentSelectCodeBinding

    /**
     * This is read on every access and throws if the arguments are missing, so the fragment must
     * be created through newInstance.
     */
    private val documentType get() = requireArguments().getSerializable(DOCUMENT_TYPE_ARG) as DocumentType

    /**
     * The result is set before navigating back, so it is posted while this fragment is still
     * attached.
     */
    private val adapter = SelectCodeAdapter {
        setFragmentResult(
            SELECTED_CODE_ACTION_KEY,
            bundleOf(SELECTED_CODE_ID_ARG to it.id ),
        )
        navigationController.navigateBack(this)
    }

    /**
     * The viewModels delegate calls this only when no view model exists yet, so the arguments must
     * already be present at that moment.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SelectCodeViewModel(documentType) as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This collector is tied to the fragment's lifecycle, not the view's, so the adapter keeps
        // its list when the view is recreated.
        lifecycleScope.launchWhenCreated {
            viewModel
                .uiState
                .map { it.codeDataList }
                .distinctUntilChanged()
                .collectLatest { adapter.items = it }
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSelectCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.codeRecyclerView.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel
                .uiState
                .map { it.isLoading }
                .distinctUntilChanged()
                .collectLatest(this@SelectCodeFragment::setProgress)
        }

        // With filterNotNull and distinctUntilChanged, the same exception opens the error screen
        // only once, even if the state is emitted again.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel
                .uiState
                .map { it.exception }
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest {
                    navigationController.navigateToError(this@SelectCodeFragment, it)
                    viewModel.errorShown()
                }
        }
    }

    companion object {
        private const val DOCUMENT_TYPE_ARG = "DOCUMENT_TYPE_ARG"

        const val SELECTED_CODE_ACTION_KEY = "SELECTED_CODE_ACTION_KEY"
        private const val SELECTED_CODE_ID_ARG = "SELECTED_CODE_ID_ARG"

        /**
         * The document type goes into the bundle as a Serializable value, which matches how
         * documentType reads it back.
         */
        fun newInstance(documentType: DocumentType) = SelectCodeFragment()
            .apply {
                arguments = bundleOf(DOCUMENT_TYPE_ARG to documentType )
            }

        /**
         * This returns null if the bundle holds no selected id.
         */
        fun getSelectedId(bundle: Bundle) = bundle.getString(SELECTED_CODE_ID_ARG)
    }
}
