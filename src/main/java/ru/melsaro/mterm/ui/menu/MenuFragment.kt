/*
 * Shows the main menu. Some buttons navigate directly through the app-wide navigation controller,
 * while the others ask the view model to act. Five coroutines tied to the view lifecycle each
 * watch one slice of the view model's uiState. The loading flag and the synchronization step drive
 * the progress overlay, and the store name labels the store button. The error and screen values
 * trigger navigation, and after each such navigation the fragment reports back with errorShown or
 * screenShown.
 */
package ru.melsaro.mterm.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.databinding.FragmentMenuBinding
import ru.melsaro.mterm.domain.SynchronizationStep

class MenuFragment : Fragment() {

    /**
     * Assigned in onCreateView; as a lateinit property, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentMenuBinding

    /**
     * Read once from App when the fragment instance is constructed.
     */
    private val navigationController = App.navigationController

    /**
     * viewModels() scopes the view model to this fragment, so it and its uiState survive
     * configuration changes that recreate the view.
     */
    private val viewModel: MenuViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Store selection and settings navigate at once; income, outgoing, inventory and sync go
        // through the view model, whose uiState then drives the navigation or progress handled
        // below.
        binding.selectStoreButton.setOnClickListener { navigationController.navigateToSelectStore(this) }
        binding.incomeButton.setOnClickListener { viewModel.openIncome() }
        binding.outgoingButton.setOnClickListener { viewModel.openOutgoing() }
        binding.inventoryButton.setOnClickListener { viewModel.openInventory() }
        binding.syncButton.setOnClickListener { viewModel.synchronize() }
        binding.settingsButton.setOnClickListener { navigationController.navigateToSettings(this) }

        // Every collector runs in the view lifecycle's scope, so it is cancelled when the view is
        // destroyed and never writes to a binding of a destroyed view.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                    .map { it.isLoading }
                    .distinctUntilChanged()
                    .collectLatest { binding.progressFrame.isProgress = it }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // mapNotNull skips states without an exception, and distinctUntilChanged stops an
            // equal exception from navigating again. For example, if the state changes to
            // exception E and then only isLoading changes, E is emitted twice but passes once.
            viewModel.uiState
                    .mapNotNull { it.exception }
                    .distinctUntilChanged()
                    .collectLatest {
                        navigationController.navigateToError(this@MenuFragment, it)
                        // Called only after navigation has been started for this exception.
                        viewModel.errorShown()
                    }
        }

        // A missing store or a null name both give null here, which falls back to the not-set
        // label.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                    .map { it.currentStore?.name }
                    .distinctUntilChanged()
                    .collectLatest { binding.selectStoreButton.text = it ?: getString(R.string.fragment_menu_current_store_not_set) }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.synchronizationStep }
                .distinctUntilChanged()
                .collectLatest {
                    // A null step clears the progress text, and each listed step maps to its own
                    // string resource, so the when yields a nullable String.
                    binding.progressFrame.progressText = (
                        when (it) {
                            null -> null
                            SynchronizationStep.RegisterNewProducts -> getString(R.string.synchronization_step_register_new_products)
                            SynchronizationStep.RegisterNewIncomeDocuments -> getString(R.string.synchronization_step_register_new_income_documents)
                            SynchronizationStep.RegisterNewOutgoingDocuments -> getString(R.string.synchronization_step_register_new_outgoing_documents)
                            SynchronizationStep.UploadIncomeDocuments -> getString(R.string.synchronization_step_upload_income_documents)
                            SynchronizationStep.UploadOutgoingDocuments -> getString(R.string.synchronization_step_upload_outgoing_documents)
                            SynchronizationStep.UploadInventoryDocuments -> getString(R.string.synchronization_step_upload_inventory_documents)
                            SynchronizationStep.DownloadStores -> getString(R.string.synchronization_step_download_stores)
                            SynchronizationStep.DownloadIncomeDocuments -> getString(R.string.synchronization_step_download_income_documents)
                            SynchronizationStep.DownloadOutgoingDocuments -> getString(R.string.synchronization_step_download_outgoing_documents)
                            SynchronizationStep.DownloadInventoryDocuments -> getString(R.string.synchronization_step_download_inventory_documents)
                            SynchronizationStep.DownloadContractors -> getString(R.string.synchronization_step_download_contractors)
                            SynchronizationStep.DownloadIncomeCodes -> getString(R.string.synchronization_step_download_income_codes)
                            SynchronizationStep.DownloadOutgoingCodes -> getString(R.string.synchronization_step_download_outgoing_codes)
                            SynchronizationStep.DownloadGroups -> getString(R.string.synchronization_step_download_groups)
                            SynchronizationStep.DownloadProducts -> getString(R.string.synchronization_step_download_products)
                            SynchronizationStep.DownloadProductUnits -> getString(R.string.synchronization_step_download_product_units)
                            SynchronizationStep.DownloadBarcodes -> getString(R.string.synchronization_step_download_barcodes)
                            SynchronizationStep.DownloadPrice -> getString(R.string.synchronization_step_download_price)
                        }
                    )
                }
        }

        // Screens arrive the same way as errors: null is skipped and an equal repeated screen
        // passes once. Each screen carries the storeId passed to the list or revision screen it
        // opens.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                    .mapNotNull { it.screen }
                    .distinctUntilChanged()
                    .collectLatest { screen ->
                        when (screen) {
                            is MenuViewModel.IncomeScreen -> navigationController.navigateToIncomeDocumentList(this@MenuFragment, screen.storeId)
                            is MenuViewModel.OutgoingScreen -> navigationController.navigateToOutgoingDocumentList(this@MenuFragment, screen.storeId)
                            is MenuViewModel.InventoryScreen -> navigationController.navigateToSelectRevision(this@MenuFragment, screen.storeId)
                        }
                        // Reported after navigating, whichever of the three screens was opened.
                        viewModel.screenShown()
                    }
        }
    }
}
