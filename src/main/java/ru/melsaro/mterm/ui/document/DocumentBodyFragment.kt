/*
 * Shows the body lines of a document that a parent fragment owns, sharing that parent's
 * DocumentViewModel. The view model's uiState drives the list, the edit screen and a name-choice
 * dialog. User actions are forwarded to the view model: add, scan, swipe, item tap and hardware
 * scanner. Results from the product picker, the scan screen and the edit screen come back through
 * fragment result listeners and are also passed to the view model. When the state holds found
 * items or found names, the fragment opens the edit screen or a dialog and then reports that back
 * with foundItemsShown or foundNamesShown.
 */
package ru.melsaro.mterm.ui.document

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.databinding.FragmentDocumentBodyBinding
import ru.melsaro.mterm.parcelable.BodyItemDataParcelable
import ru.melsaro.mterm.parcelable.ProductDataParcelable
import ru.melsaro.mterm.ui.registerScanner
import ru.melsaro.mterm.ui.revision.DocumentBodyItemDataAdapter

class DocumentBodyFragment : Fragment() {

    companion object {

        private const val SELECT_PRODUCT_REQUEST_KEY = "SELECT_PRODUCT_REQUEST_KEY"
        private const val PRODUCT_ARG = "PRODUCT_ARG"

        private const val EDIT_REQUEST_KEY = "EDIT_REQUEST_KEY"
        private const val BODY_ITEM_DATA_ARG = "BODY_ITEM_DATA_ARG"

        private const val SCAN_REQUEST_KEY = "SCAN_REQUEST_KEY"
        private const val SCAN_ARG = "SCAN_ARG"

    }

    /**
     * The view model is scoped to the parent fragment, which must also implement
     * ViewModelProvider.Factory; otherwise the cast throws when the view model is first accessed.
     */
    val viewModel: DocumentViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { requireParentFragment() as ViewModelProvider.Factory }
    )

    private lateinit var binding: FragmentDocumentBodyBinding
    lateinit var adapter: DocumentBodyItemDataAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scanner callbacks that arrive while this fragment is not visible are dropped, so only a
        // visible fragment forwards the barcode.
        registerScanner {
            if (isVisible) {
                viewModel.barcodeScanned(it)
            }
        }

        adapter = DocumentBodyItemDataAdapter()
        adapter.onItemClicked = {
            viewModel.itemClicked(it)
        }

        // The adapter is created and fed in onCreate, not onViewCreated, so it outlives view
        // recreation and keeps its items; distinctUntilChanged skips reassigning the list when
        // only other uiState fields change.
        lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.bodyItemData }
                .distinctUntilChanged()
                .collectLatest {
                    adapter.items = it
                }
        }

        // Each listener is keyed by the same request key handed to the navigation call that opens
        // the matching screen; a result without a product or barcode is ignored.
        requireParentFragment().parentFragmentManager.setFragmentResultListener(
            SELECT_PRODUCT_REQUEST_KEY,
            this@DocumentBodyFragment
        ) { _, result ->
            result.getParcelable<ProductDataParcelable>(PRODUCT_ARG)?.let { productDataParcelable ->
                viewModel.productSelected(
                    productDataParcelable.productData
                )
            }
        }

        requireParentFragment().parentFragmentManager.setFragmentResultListener(
            SCAN_REQUEST_KEY,
            this@DocumentBodyFragment
        ) { _, result ->
            result.getString(SCAN_ARG)?.let { barcode -> viewModel.barcodeScanned(barcode) }
        }

        // Unlike the other two results, the edit result is required to carry a body item, and the
        // double-bang throws if it is missing.
        requireParentFragment().parentFragmentManager.setFragmentResultListener(
            EDIT_REQUEST_KEY,
            this@DocumentBodyFragment
        ) { _, bundle ->
            bundle.getParcelable<BodyItemDataParcelable>(BODY_ITEM_DATA_ARG)!!
                .let { bodyItemDataParcelable ->
                    viewModel.saveBodyItemData(bodyItemDataParcelable.bodyItemData)
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached here because the fragment manager attaches the returned view
        // itself.
        binding = FragmentDocumentBodyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.addButton.setOnClickListener {
            App.navigationController.navigateToSelectProduct(
                this,
                SELECT_PRODUCT_REQUEST_KEY,
                PRODUCT_ARG
            )
        }

        binding.scanButton.setOnClickListener {
            App.navigationController.navigateToScan(this, SCAN_REQUEST_KEY, SCAN_ARG)
        }

        binding.bodyRecyclerView.adapter = adapter

        // Only left swipes are handled, and drag reordering is disabled by returning false from
        // onMove.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The row is not removed from the adapter here; the list only changes when uiState
                // emits new bodyItemData to the collector in onCreate.
                viewHolder.bindingAdapterPosition
                    .also { position -> viewModel.removePosition(position) }
            }
        })
        itemTouchHelper.attachToRecyclerView(binding.bodyRecyclerView)

        // Only the first found item is used, and only once the document type is known. The pair is
        // compared, so a state change that touches only bodyItemData leaves it equal and does not
        // open the edit screen a second time.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { Pair(it.foundItems?.firstOrNull(), it.documentType) }
                .distinctUntilChanged()
                .filter { it.first != null && it.second != null }
                .collectLatest { (scannedBodyItemData, documentType) ->
                    App.navigationController.navigateToEditDocumentBody(
                        fragment = this@DocumentBodyFragment,
                        documentType = documentType!!,
                        scannedBodyItemData = scannedBodyItemData!!,
                        requestKey = EDIT_REQUEST_KEY,
                        dataArgName = BODY_ITEM_DATA_ARG
                    )
                    // Tells the view model the found item has been handed to the edit screen.
                    viewModel.foundItemsShown()
                }
        }

        // A non-null list of names opens a choice dialog; null means there is nothing to offer.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState
                .map { it.foundNames }
                .distinctUntilChanged()
                .filterNotNull()
                .collectLatest {
                    showNameSelectDialog(it)
                    viewModel.foundNamesShown()
                }
        }
    }

    fun showNameSelectDialog(names: List<String>) {
        // The adapter wraps the same names list, so the tapped row index picks the matching string
        // below.
        val adapter = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_list_item_1,
            android.R.id.text1,
            names
        )
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.fragment_document_product_not_found)
            .setAdapter(adapter) { dialog, which ->
                viewModel.nameSelected(names[which])
                // The selection is sent before dismissing, so the choice reaches the view model
                // even as the dialog closes.
                dialog.dismiss()
            }
            .show()
    }
}
