/*
 * A product picker screen that shows the view model's product list and returns the tapped product
 * to whichever screen opened it. On a tap it navigates back, then posts the product as a fragment
 * result under the caller's request key and argument name. The toolbar has one filter button: it
 * either clears the filter or opens a group selector. The selector's answer comes back on
 * SELECT_GROUP_REQUEST_KEY and goes to the view model. Two coroutines started in onCreate feed new
 * lists to the adapter and rebuild the toolbar when the filtered state flips.
 */
package ru.melsaro.mterm.ui.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.databinding.FragmentProductBrowserBinding
import ru.melsaro.mterm.parcelable.ProductDataParcelable

class SelectProductFragment : BaseFragment() {

    companion object {
        private const val REQUEST_KEY_ARG = "REQUEST_KEY_ARG"
        private const val ARG_NAME_ARG = "ARG_NAME_ARG"
        private const val SELECT_GROUP_REQUEST_KEY = "SELECT_GROUP_REQUEST_KEY"
        private const val GROUP_ARG = "GROUP_ARG"

        /**
         * Both values are read later with !!, so a fragment built without this method throws on
         * first use of requestKey or argName.
         */
        fun newInstance(
            requestKey: String,
            argName: String
        ): SelectProductFragment {
            val fragment = SelectProductFragment()

            fragment.arguments = bundleOf(
                REQUEST_KEY_ARG to requestKey,
                ARG_NAME_ARG to argName
            )

            return fragment
        }
    }

    private lateinit var binding: FragmentProductBrowserBinding

    private val viewModel: ProductBrowserViewModel by viewModels()

    /**
     * Built with the fragment rather than the view, so the same adapter is reattached whenever the
     * view is recreated.
     */
    private val adapter = ProductsAdapter { setResult(it) }

    /**
     * Lazy, so the arguments are read only on first use, by which time newInstance has set them.
     */
    private val requestKey by lazy { requireArguments().getString(REQUEST_KEY_ARG)!! }
    private val argName by lazy { requireArguments().getString(ARG_NAME_ARG)!! }

    override val toolbarTitle: String get() {
        return getString(R.string.fragment_product_browser)
    }

    override val hasBackButton = true

    override val hasToolbar: Boolean
        get() = true

    /**
     * Rebuilt from the current state on each call. When isFiltered is true the only button clears
     * the filter; when it is false the only button opens the group selector.
     */
    override val toolbarButtons: List<ToolbarButton> get() {
        return listOf(
            if (viewModel.uiState.value.isFiltered) ToolbarButton(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter_remove)!!,
                viewModel::clearFilter
            ) else ToolbarButton(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter_24)!!,
                ::selectFilter
            )
        )
    }

    override fun onToolbarBackClicked() {
        App.navigationController.navigateBack(this)
    }

    private fun setResult(productData: ProductData) {
        // The result is set after navigating back, on the manager read before, so an editor the
        // caller's listener on requestKey opens at once is not the screen that back closes. It is
        // stored under argName.
        val fragmentManager = parentFragmentManager
        App.navigationController.navigateBack(this)
        fragmentManager.setFragmentResult(requestKey, bundleOf(argName to ProductDataParcelable(productData)))
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        binding = FragmentProductBrowserBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // collectLatest drops an unfinished submission when a newer product list arrives.
        lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.productList }.collectLatest { adapter.submitData(it) }
        }

        lifecycleScope.launchWhenCreated {
            // distinctUntilChanged makes list updates that keep the same filtered flag leave the
            // toolbar alone.
            viewModel.uiState.map { it.isFiltered }.distinctUntilChanged()
                .collectLatest { invalidateToolbarButtons() }
        }

        // Registered in onCreate so the selector's answer reaches this fragment when it becomes
        // current again; a missing group id is passed on as null.
        setFragmentResultListener(SELECT_GROUP_REQUEST_KEY) { _, bundle: Bundle ->
            viewModel.setFilterGroupId(bundle.getString(GROUP_ARG))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed on every view creation because onCreateContentView inflates a new binding each
        // time.
        binding.productListRecyclerView.adapter = adapter
    }

    /**
     * The current group id is passed so the selector can show it, and the answer is stored under
     * GROUP_ARG.
     */
    private fun selectFilter() {
        App.navigationController.navigateToSelectFilterGroup(
            this,
            viewModel.uiState.value.currentGroupId,
            SELECT_GROUP_REQUEST_KEY,
            GROUP_ARG
        )
    }
}
