/*
 * A settings screen that lists stores and lets the user pick one. Loading is requested once when
 * the fragment is created, and a click on a list item sends that store's id to the view model.
 * Coroutines tied to the view lifecycle each watch one field of the view model's state. They push
 * it to the progress indicator, the adapter's items or current id, the error screen, or back
 * navigation. Each field passes through distinctUntilChanged, so a state update reaches only the
 * parts whose field changed.
 */
package ru.melsaro.mterm.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.createDividerItemDecoration
import ru.melsaro.mterm.databinding.FragmentSelectStoreBinding
import ru.melsaro.mterm.ui.menu.StoreListAdapter

class SelectStoreFragment : BaseFragment() {
    override val hasToolbar: Boolean = true
    override val hasBackButton: Boolean = true
    override val toolbarTitle: String
        get() = getString(R.string.fragment_select_store_title)

    private val navigationController = App.navigationController

    private val viewModel: SelectStoreViewModel by viewModels()

    private lateinit var binding: FragmentSelectStoreBinding

    private lateinit var storeListAdapter: StoreListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loading and the adapter live in onCreate, not onViewCreated, so a view recreated from
        // the back stack reuses them instead of reloading.
        viewModel.loadStores()
        storeListAdapter = StoreListAdapter()
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSelectStoreBinding.inflate(inflater, container, false)

        // The handler is reassigned on every new view; it forwards only the clicked store's id.
        storeListAdapter.onItemClicked = { viewModel.selectStore(it.id) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.storeRecyclerView.adapter = storeListAdapter
        binding.storeRecyclerView.addItemDecoration(createDividerItemDecoration(requireContext()))

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.isLoading }
                .distinctUntilChanged()
                .collectLatest {
                    setProgress(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.storeDataList }
                .distinctUntilChanged()
                .collectLatest {
                    storeListAdapter.items = it
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.currentStoreId }
                .distinctUntilChanged()
                .collectLatest {
                    storeListAdapter.currentStoreId = it
                }
        }

        // mapNotNull skips states with no exception, so only a new non-null exception opens the
        // error screen; errorShown is reported right after navigating.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .mapNotNull { it.exception }
                .distinctUntilChanged()
                .collectLatest {
                    navigationController.navigateToError(this@SelectStoreFragment, it)
                    viewModel.errorShown()
                }
        }

        // The filter lets only a change of finish to true through, so the initial false never
        // navigates back.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.finish }
                .distinctUntilChanged()
                .filter { it }
                .collectLatest { navigationController.navigateBack(this@SelectStoreFragment) }
        }
    }

    /**
     * The base handler runs first, then this screen navigates back itself.
     */
    override fun onToolbarBackClicked() {
        super.onToolbarBackClicked()
        navigationController.navigateBack(this)
    }
}
