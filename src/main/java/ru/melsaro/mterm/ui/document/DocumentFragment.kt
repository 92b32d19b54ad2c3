/*
 * Shows one document on two tabs, a header and a body, each held by a child fragment in the same
 * frame, with only the chosen one shown. The fragment is its own ViewModelProvider.Factory, so it
 * builds its DocumentViewModel from the document id in its arguments. Coroutines tied to the
 * view's lifecycle watch the view model's uiState and turn changes into progress, toolbar text and
 * navigation to error or information screens. After each of those screens opens, a view model call
 * reports it as shown. The selected tab survives saved state and view recreation from the back
 * stack.
 */
package ru.melsaro.mterm.ui.document

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.databinding.FragmentDocumentBinding
import ru.melsaro.mterm.ui.NavigationController
import ru.melsaro.mterm.ui.toDottedString
import ru.melsaro.mterm.ui.toPriceString

class DocumentFragment : BaseFragment(), ViewModelProvider.Factory {

    companion object {

        /**
         * Bundle key for the document id: newInstance writes it and documentId reads it, so both
         * go through this one constant.
         */
        private const val DOCUMENT_ID_ARG = "STORE_ID_ARG"

        /**
         * Tags let the tab listener find the child fragments again after the fragment manager has
         * restored them.
         */
        private const val DOCUMENT_HEADER_FRAGMENT_TAG = "DOCUMENT_HEADER_FRAGMENT_TAG"
        private const val DOCUMENT_BODY_FRAGMENT_TAG = "DOCUMENT_BODY_FRAGMENT_TAG"

        private const val SELECTED_TAB_POSITION_STATE = "SELECTED_TAB_POSITION_STATE"

        fun newInstance(documentId: String): DocumentFragment {
            return DocumentFragment().apply { arguments = bundleOf(DOCUMENT_ID_ARG to documentId) }
        }

    }

    private lateinit var binding: FragmentDocumentBinding

    /**
     * The tab last selected; the fragment keeps it when its view is destroyed on the back stack.
     */
    private var selectedTabPosition = 0

    /**
     * Throws on first use if the fragment was built without newInstance, because requireArguments
     * and the non-null assertion both fail.
     */
    private val documentId: String by lazy { requireArguments().getString(DOCUMENT_ID_ARG)!! }

    internal val navigationController: NavigationController by lazy { App.navigationController }
    /**
     * Passing this as the factory routes creation through create below, which is how documentId
     * reaches the view model.
     */
    internal val viewModel: DocumentViewModel by viewModels { this }

    /**
     * Read from the current uiState value on each access: a null number becomes an empty string
     * and the date is formatted with the pattern_local_date resource. Document types other than
     * INCOME and OUTGOING give no title.
     */
    override val toolbarTitle: String? get() {
        val value = viewModel.uiState.value
        return when (value.documentType) {
            DocumentType.INCOME -> getString(
                R.string.fragment_document_income_title_format,
                value.number ?: "",
                value.date.toString(getString(R.string.pattern_local_date))
            )
            DocumentType.OUTGOING -> getString(
                R.string.fragment_document_outgoing_title_format,
                value.number ?: "",
                value.date.toString(getString(R.string.pattern_local_date))
            )
            else -> null
        }
    }

    override val toolbarSubTitle: String? get() {
        return getString(
            R.string.fragment_document_total,
            viewModel.uiState.value.totalCount.toDottedString(),
            viewModel.uiState.value.totalSumm.toPriceString(),
        )
    }

    override val hasToolbar: Boolean get() {
        return true
    }

    override val hasBackButton: Boolean get() {
        return true
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DocumentViewModel(documentId) as T
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentDocumentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Children are added only when none exist. After a configuration change or a return from
        // the back stack the manager already holds the restored pair, and adding again would put
        // duplicates in the frame. The body starts hidden, matching tab 0.
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction().apply {
                val documentHeaderFragment = DocumentHeaderFragment()
                val documentBodyFragment = DocumentBodyFragment()
                add(binding.tabFrame.id, documentHeaderFragment, DOCUMENT_HEADER_FRAGMENT_TAG)
                add(binding.tabFrame.id, documentBodyFragment, DOCUMENT_BODY_FRAGMENT_TAG)
                hide(documentBodyFragment)
            }.commit()
        }

        // This runs before the listener is attached, so restoring the saved tab does not run
        // show/hide. Their visibility comes from the restored child fragments. Without saved
        // state, as when the view comes back from the back stack, the last selected tab is used.
        selectedTabPosition = savedInstanceState?.getInt(SELECTED_TAB_POSITION_STATE) ?: selectedTabPosition
        binding.tabLayout.getTabAt(selectedTabPosition)?.select()

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTabPosition = tab.position
                // Tab 0 shows the header and tab 1 the body. Any other position commits an empty
                // transaction.
                childFragmentManager.beginTransaction().apply {
                    val headerFragment =
                        childFragmentManager.findFragmentByTag(DOCUMENT_HEADER_FRAGMENT_TAG)
                    val bodyFragment =
                        childFragmentManager.findFragmentByTag(DOCUMENT_BODY_FRAGMENT_TAG)
                    if (tab.position == 0) {
                        headerFragment?.let { show(it) }
                        bodyFragment?.let { hide(it) }
                    } else if (tab.position == 1) {
                        headerFragment?.let { hide(it) }
                        bodyFragment?.let { show(it) }
                        // Only a switch to the body tab hides the keyboard and calls switchTab.
                        // Returning to the header does neither.
                        hideKeyboard()
                        viewModel.switchTab()
                    }
                }.commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        // distinctUntilChanged calls setProgress only when the loading flag flips, not on every
        // state emission.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.isLoading }
                .distinctUntilChanged()
                .collectLatest { isLoading -> setProgress(isLoading) }
        }

        // The subtitle is refreshed only when the count or sum changes. For example, a change to
        // isLoading alone leaves the pair equal and triggers nothing.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { Pair(it.totalCount, it.totalSumm) }
                .distinctUntilChanged()
                .collectLatest { invalidateToolbarSubTitle() }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // mapNotNull skips states without an exception, and distinctUntilChanged keeps the
            // same exception from opening the error screen twice in a row.
            viewModel.uiState
                .mapNotNull { it.exception }
                .distinctUntilChanged()
                .collectLatest { exception ->
                    navigationController.navigateToError(this@DocumentFragment, exception)
                    viewModel.errorShown()
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.hasHeaderSavedMessage }
                .distinctUntilChanged()
                .filter { it }
                .collectLatest {
                    navigationController.navigateToInformation(
                        this@DocumentFragment,
                        getString(R.string.fragment_document_header_changed_info)
                    )
                    viewModel.headerSavedShown()
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Every emission refreshes the title, since it depends on the type, number and date
            // together.
            viewModel.uiState.collectLatest { invalidateToolbarTitle() }
        }

    }

    override fun onToolbarBackClicked() {
        navigationController.navigateBack(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the tab layout's own selection, which is what the restore step in onViewCreated
        // reads back.
        outState.putInt(SELECTED_TAB_POSITION_STATE, binding.tabLayout.selectedTabPosition)
    }

    private fun hideKeyboard() {
        // Does nothing when the view is gone, since the window token comes from that view.
        view?.let {
            (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

}
