/*
 * A dialog that lists scanned positions so the user can choose one. newInstance stores the list as
 * parcelables in the arguments. onCreateDialog reads them back and shows each entry's body item
 * through an InventoryBodyAdapter. A tap finds the matching scanned entry by body id, posts it
 * under FOUND_POSITION_SELECTED_REQUEST_KEY together with the fragment's tag, and closes the
 * dialog. A cancel posts CANCELLED_REQUEST_KEY with the tag instead. Listeners read both results
 * back through getTag and getFoundPositionData.
 */
package ru.melsaro.mterm.ui.revision

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import ru.melsaro.mterm.common.data.ScannedBodyItemData
import ru.melsaro.mterm.parcelable.ScannedBodyItemDataParcelable
import ru.melsaro.mterm.ui.view.RecyclerViewDialog

class FoundPositionListDialogFragment : DialogFragment() {

    companion object {
        /**
         * Result bundles carry the fragment's tag under this key, so a listener can tell which
         * dialog answered.
         */
        private const val TAG_ID_ARG = "TAG_ID_ARG"
        private const val POSITION_LIST_ARG = "POSITION_LIST_ARG"

        const val CANCELLED_REQUEST_KEY = "CANCELLED_REQUEST_KEY"

        const val FOUND_POSITION_SELECTED_REQUEST_KEY = "FOUND_POSITION_SELECTED_REQUEST_KEY"
        private const val FOUND_POSITION_ARG = "FOUND_POSITION_ARG"

        fun newInstance(positionDataList: List<ScannedBodyItemData>): FoundPositionListDialogFragment {
            val instance = FoundPositionListDialogFragment()
            val dataListParcelable = positionDataList.map { ScannedBodyItemDataParcelable(it) }
            // Wrapped in an ArrayList so the bundle holds a parcelable list that
            // getParcelableArrayList can read back.
            instance.arguments = bundleOf(POSITION_LIST_ARG to ArrayList(dataListParcelable))
            return instance
        }

        fun getTag(data: Bundle): String? {
            return data.getString(TAG_ID_ARG)
        }

        /**
         * Returns null when the bundle has no position, as in a cancel result.
         */
        fun getFoundPositionData(bundle: Bundle): ScannedBodyItemData? {
            return bundle.getParcelable<ScannedBodyItemDataParcelable?>(FOUND_POSITION_ARG)?.scannedBodyItemData
        }
    }

    /**
     * Works only on a fragment made by newInstance, because the !! throws when the list argument
     * is missing.
     */
    private fun getPositionDataList(): List<ScannedBodyItemData> {
        val scannedBodyItemDataParcelableList =
            requireArguments().getParcelableArrayList<ScannedBodyItemDataParcelable>(POSITION_LIST_ARG)!!
        return scannedBodyItemDataParcelableList.map { it.scannedBodyItemData }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val dialog = RecyclerViewDialog(context)
        val positionDataListAdapter = InventoryBodyAdapter()

        val positionDataList = getPositionDataList()

        // The adapter only gets the body items, so the full scanned entry has to be looked up
        // again when a row is tapped.
        positionDataListAdapter.items = positionDataList.map { it.bodyItemData }
        dialog.setAdapter(positionDataListAdapter)
        dialog.setLayoutManager(LinearLayoutManager(context))

        positionDataListAdapter.onItemClicked = onItemClicked@{ item ->
            val scannedBodyItemData = getPositionDataList().find { it.bodyItemData.bodyData.id == item.bodyData.id }
                ?: return@onItemClicked

            // The tag is the one given when the dialog was shown, and it may be null.
            setFragmentResult(
                FOUND_POSITION_SELECTED_REQUEST_KEY, bundleOf(
                    TAG_ID_ARG to tag,
                    FOUND_POSITION_ARG to ScannedBodyItemDataParcelable(scannedBodyItemData)
                )
            )
            // Dismissing does not call onCancel, so a selection never also posts a cancel result.
            dismiss()
        }

        // The fragment shows the Dialog held by the RecyclerViewDialog.
        return dialog.dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs when the user cancels, for example with back or a tap outside, so the caller always
        // gets an answer.
        setFragmentResult(CANCELLED_REQUEST_KEY, bundleOf(TAG_ID_ARG to tag))
    }
}
