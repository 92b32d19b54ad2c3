/*
 * Shows product groups as a tree in a RecyclerView and exposes the selected group id. The fragment
 * is its own view model factory. It starts the group load in onCreate and pushes results into the
 * adapter. Loading state and errors are observed per view lifecycle, and an error navigates to the
 * error screen. The first selection comes from the newInstance arguments, and after recreation
 * from the adapter's saved state.
 */
package ru.melsaro.mterm.ui.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.ui.ViewModelErrorEvent

class ProductGroupTreeFragment() :
    BaseFragment(),
    ViewModelProvider.Factory {

    private val navigationController = App.navigationController
    private lateinit var productGroupTreeAdapter: ProductGroupTreeAdapter

    private val viewModel: ProductGroupTreeViewModel by viewModels { this }

    /**
     * Reads the lateinit adapter, so calling it before onCreate throws.
     */
    val selectedGroupId: String?
        get() = productGroupTreeAdapter.selectedGroupId

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only ProductGroupTreeViewModel can be built; asking for any other class makes cast
        // throw.
        return modelClass.cast(ProductGroupTreeViewModel())!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()

        productGroupTreeAdapter = ProductGroupTreeAdapter(context)

        // Arguments seed the selection only on first creation; after recreation the adapter's
        // saved state wins, so a later user choice is not reset to the argument.
        if (savedInstanceState == null) {
            productGroupTreeAdapter.selectedGroupId = selectedGroupIdArg
        } else {
            productGroupTreeAdapter.restoreState(savedInstanceState)
        }

        viewModel.loadGroupList()

        // Observed with the fragment as owner, so the adapter keeps receiving data across view
        // rebuilds; a null list clears it.
        viewModel.groupDataList.observe(this) { groupDataList ->

            productGroupTreeAdapter.items = groupDataList ?: emptyList()
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = productGroupTreeAdapter
            // A fixed id lets the framework save and restore this view's state, such as scroll
            // position.
            id = R.id.groupsRecyclerView
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->

            setProgress(isLoading == true)
        }

        viewModel.eventLiveData.observe(viewLifecycleOwner) { event ->

            if (event is ViewModelErrorEvent) {

                navigationController.navigateToError(this, event.exception)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        productGroupTreeAdapter.saveState(outState)
    }

    private val selectedGroupIdArg get() = requireArguments().getString(SELECTED_GROUP_ID_ARG)

    companion object {

        private const val SELECTED_GROUP_ID_ARG = "SELECTED_GROUP_ID_ARG"

        fun newInstance(
            selectedGroupId: String?,
        ) = ProductGroupTreeFragment().apply {

            arguments = bundleOf(
                SELECTED_GROUP_ID_ARG to selectedGroupId,
            )
        }
    }
}
