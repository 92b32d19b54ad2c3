/*
 * Shows the positions of one inventory document in a list and lets the user scan barcodes, filter
 * by group and open a position for editing. The fragment is its own ViewModelProvider.Factory, so
 * the InventoryViewModel is built with the document id taken from the arguments. A barcode from
 * either the hardware scanner or the scan screen is stored in a field and handed to the view
 * model, whose success event carries the matched positions. One match goes straight to
 * selectedBody, while several open a selection dialog whose result ends up in the same method. The
 * toolbar title and the filter button are rebuilt whenever the header data or the filter flag
 * changes.
 */
package ru.melsaro.mterm.ui.revision

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.createDividerItemDecoration
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.data.ScannedBodyItemData
import ru.melsaro.mterm.databinding.FragmentInventoryBinding
import ru.melsaro.mterm.ui.ViewModelErrorEvent
import ru.melsaro.mterm.ui.ViewModelSuccessEvent
import ru.melsaro.mterm.ui.isTrue
import ru.melsaro.mterm.ui.registerScanner

class InventoryFragment :
    BaseFragment(),
    ViewModelProvider.Factory {

    /**
     * Read once when the fragment is constructed, and every screen transition below goes through
     * it.
     */
    private val navigationController = App.navigationController

    /**
     * The factory lambda returns this fragment, so create() below builds the view model, and the
     * document id argument must already be set when the view model is first accessed.
     */
    private val viewModel: InventoryViewModel by viewModels {
        this
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
    }

    private lateinit var binding: FragmentInventoryBinding

    private lateinit var inventoryBodyAdapter: InventoryBodyAdapter

    /**
     * Last scanned barcode, kept across recreation through BARCODE_STATE; while it is null,
     * selectedBody does nothing.
     */
    private var barcode: String? = null

    override val hasToolbar: Boolean
        get() = true

    override val toolbarTitle: String
        get() {
            // Null until loadHeaderData has delivered a value.
            val headerData = viewModel.headerDataLiveData.value

            // Without header data the if yields null and the elvis falls back to the plain title;
            // otherwise the number and the date formatted with the pattern resource are put into
            // the format string.
            return if (headerData == null) {
                null
            } else {
                getString(
                    R.string.fragment_inventory_title_format,
                    headerData.number,
                    headerData.date.toString(
                        getString(R.string.pattern_local_date)
                    )
                )
            } ?: getString(R.string.fragment_inventory_title)
        }

    override val toolbarButtons: List<ToolbarButton>
        get() {
            // Comparing with true treats a null value, before the first emission, as not filtered.
            val button = if (viewModel.isFilteredLiveData.value == true) {
                // When a filter is active, the button clears it by setting a null group id instead
                // of opening the group picker.
                ToolbarButton(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_filter_remove
                    )!!,
                    { viewModel.setFilterGroupId(null) }
                )
            } else {
                ToolbarButton(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_filter_24
                    )!!,
                    ::selectFilter
                )
            }
            return listOf(button)
        }

    override val hasBackButton = true

    /**
     * Throws if the fragment was created without the argument, which newInstance always sets.
     */
    val documentId: String
        get() = requireArguments().getString(DOCUMENT_ID_ARG)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the scanner is registered, so a pending selection after recreation still
        // has its barcode.
        barcode = savedInstanceState?.getString(BARCODE_STATE)

        // Hardware scans take the same path as scan-screen results, through
        // loadPositionDataListByBarcode.
        registerScanner {
            loadPositionDataListByBarcode(it)
        }

        inventoryBodyAdapter = InventoryBodyAdapter()
        // Started in onCreate rather than onViewCreated, so the loads run once per fragment
        // instance and not on every view recreation.
        viewModel.loadHeaderData()
        viewModel.loadPositionDataList()

        // Observed with the fragment as owner because the adapter outlives the view and should
        // keep receiving items.
        viewModel.positionListLiveData.observe(this) {
            inventoryBodyAdapter.items = it
        }

        inventoryBodyAdapter.onItemClicked = {
            editPosition(it)
        }

        setFragmentResultListener(SELECT_GROUP_REQUEST_KEY) { _, bundle ->
            val groupId = bundle.getString(GROUP_ARG)
            // A result without GROUP_ARG gives a null id, which clears the filter.
            viewModel.setFilterGroupId(groupId)
        }

        setFragmentResultListener(SCAN_REQUEST_KEY) { _, data ->
            data.getString(SCAN_ARG)?.let {
                // A result without a barcode is ignored.
                loadPositionDataListByBarcode(barcode = it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BARCODE_STATE, barcode)
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new binding is inflated for each view, and onViewCreated attaches the fragment-lived
        // adapter to it.
        binding = FragmentInventoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.positionsRecyclerView.adapter = inventoryBodyAdapter
        binding.positionsRecyclerView.addItemDecoration(
            createDividerItemDecoration(requireContext())
        )
        binding.positionsRecyclerView.addOnScrollListener(onScrollListener)

        binding.scanButton.setOnClickListener {
            navigationController.navigateToScan(this, SCAN_REQUEST_KEY, SCAN_ARG)
        }

        // These observers use viewLifecycleOwner so they stop before the binding's views are gone.
        viewModel.isFilteredLiveData.observe(viewLifecycleOwner) {
            invalidateToolbarButtons()
        }

        viewModel.headerDataLiveData.observe(viewLifecycleOwner) {
            invalidateToolbarTitle()
        }

        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            // A null loading value hides the progress.
            setProgress(it == true)
        }

        viewModel.eventLiveData.observe(viewLifecycleOwner, { event ->
            when (event) {
                is InventoryViewModel.FilterViewModelEvent -> {
                    // After a filter change the list returns to the top, since the old position
                    // may no longer exist.
                    binding.positionsRecyclerView.scrollToPosition(0)
                }
                is InventoryViewModel.ScrollToPositionEvent -> {
                    binding.positionsRecyclerView.scrollToPosition(event.position)
                }
                is ViewModelSuccessEvent<*> -> {
                    event.data.let { data ->
                        if (data is Unit) {
                            // A Unit success result reopens the inventory screen for the same
                            // document.
                            navigationController.navigateToInventory(
                                this,
                                documentId = documentId,
                            )
                        } else if (data is List<*>) {
                            // Each element is cast to ScannedBodyItemData, and an element of
                            // another type throws here.
                            val scannedBodyItemDataList = data.map { it as ScannedBodyItemData }

                            // Example: two matches open the dialog, one match is selected at once,
                            // and an empty list does nothing.
                            if (scannedBodyItemDataList.size > 1) {
                                selectBodyFromDialog(scannedBodyItemDataList)
                            } else if (scannedBodyItemDataList.isNotEmpty()) {
                                selectedBody(scannedBodyItemDataList.first())
                            }
                        }
                    }
                }
                is ViewModelErrorEvent -> {
                    navigationController.navigateToError(
                        this,
                        event.exception
                    )
                }
            }
        })

        // Registered on childFragmentManager because the dialog is shown there, and tied to the
        // view lifecycle; a null selection is ignored.
        childFragmentManager.setFragmentResultListener(
            FoundPositionListDialogFragment.FOUND_POSITION_SELECTED_REQUEST_KEY,
            viewLifecycleOwner
        ) { _, data ->
            val scannedBodyItemData = FoundPositionListDialogFragment.getFoundPositionData(data)
            if (scannedBodyItemData != null) {
                selectedBody(scannedBodyItemData)
            }
        }
    }

    private fun selectBodyFromDialog(scannedBodyItemDataList: List<ScannedBodyItemData>) {
        // Диалоговое окно для выбора найденной номенклатуры
        val dialog =
            FoundPositionListDialogFragment.newInstance(scannedBodyItemDataList)
        // The tag only identifies the dialog within the child fragment manager.
        dialog.show(childFragmentManager, SELECT_POSITION_FRAGMENT_TAG)
    }

    private fun selectedBody(scannedBodyItemData: ScannedBodyItemData) {
        // Пришли сюда при сканировании штриха и уже удалось идентифицировать по штрихкоду какую номенклатуру выбрал пользователь на завершающем этапе
        lifecycleScope.launch {
            // Settings are read inside lifecycleScope, so the work is cancelled if the fragment is
            // destroyed first.
            val settingsData = App.domainProvider.getSettings().getSettingsData()

            barcode?.let { barcode ->
                if (settingsData.scanCount.isTrue()) {
                    navigationController.navigateToPositionAdd(
                        this@InventoryFragment,
                        scannedBodyItemData.bodyItemData.bodyData.id,
                        barcode,
                        scannedBodyItemData.count,
                    )
                } else {
                    viewModel.addPosition(
                        scannedBodyItemData = scannedBodyItemData
                    )
                }
            }
        }
    }

    private fun loadPositionDataListByBarcode(barcode: String) {
        // Stored before the lookup starts so that selectedBody has the barcode when the matches
        // arrive.
        this.barcode = barcode
        viewModel.loadPositionDataListByBarcode(barcode)
    }

    override fun onToolbarBackClicked() {
        super.onToolbarBackClicked()
        // Navigation back happens after the base handling.
        navigationController.navigateBack(this)
    }

    /**
     * Выбираем отборочную группу
     */
    fun selectFilter() {
        // The current group id is passed so the picker knows the active filter, and the choice
        // returns through the SELECT_GROUP_REQUEST_KEY listener in onCreate.
        navigationController.navigateToSelectFilterGroup(
            this,
            viewModel.groupLiveData.value?.id,
            requestKey = SELECT_GROUP_REQUEST_KEY,
            argName = GROUP_ARG
        )
    }

    /**
     * Редактируем позицию
     *
     * @param bodyItemData позиция документа
     */
    fun editPosition(bodyItemData: BodyItemData) {
        // Only the body id is passed, so the edit screen loads the position itself.
        navigationController.navigateToPositionEdit(
            this,
            bodyItemData.bodyData.id
        )
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Class.cast throws for any model class that InventoryViewModel cannot be cast to, so this
        // factory serves only that view model.
        return modelClass.cast(InventoryViewModel(documentId = documentId))!!
    }

    companion object {
        fun newInstance(documentId: String): InventoryFragment {
            return InventoryFragment().apply {
                arguments =
                    bundleOf(DOCUMENT_ID_ARG to documentId)
            }
        }

        /**
         * Each request key is paired with the argument name under which the result screen returns
         * its value.
         */
        private const val SELECT_GROUP_REQUEST_KEY = "SELECT_GROUP_REQUEST_KEY"
        private const val GROUP_ARG = "GROUP_ARG"
        private const val DOCUMENT_ID_ARG = "DOCUMENT_ID_ARG"
        private const val SCAN_REQUEST_KEY = "SCAN_REQUEST_KEY"
        private const val SCAN_ARG = "SCAN_ARG"
        private const val BARCODE_STATE = "BARCODE_STATE"
        private const val SELECT_POSITION_FRAGMENT_TAG = "SELECT_POSITION_FRAGMENT_TAG"
    }
}
