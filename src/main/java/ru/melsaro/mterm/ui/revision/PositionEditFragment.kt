/*
 * Shows one document body position and lets the user either add a quantity to it or replace its
 * count, depending on the mode passed in. newInstance packs the body id, mode, optional barcode
 * and optional count into the arguments. The fragment also serves as its own ViewModel factory, so
 * the view model is built with that body id. onCreate starts loading, and the observed position
 * fills the labels and the initial input text. Saving parses the input and calls addCount or
 * editCount; a success event shows a message and navigates back, while an error event opens the
 * error screen.
 */
package ru.melsaro.mterm.ui.revision

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.AccuracyInputFilter
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.hideVirtualKeyboard
import ru.melsaro.mterm.common.showVirtualKeyboard
import ru.melsaro.mterm.databinding.FragmentPositionEditBinding
import ru.melsaro.mterm.ui.ViewModelErrorEvent
import ru.melsaro.mterm.ui.ViewModelSuccessEvent
import ru.melsaro.mterm.ui.toLocalizedBigDecimalOrNull
import ru.melsaro.mterm.ui.toLocalizedString

class PositionEditFragment : BaseFragment(), ViewModelProvider.Factory {

    private val navigationController = App.navigationController

    private lateinit var binding: FragmentPositionEditBinding

    /**
     * The fragment itself is the factory, so create below runs on first access; it reads bodyId
     * from the arguments, which must already be set, as newInstance does.
     */
    private val viewModel: PositionEditViewModel by viewModels { this }

    override val toolbarTitle: String get() {
        return getString(R.string.fragment_position_edit_title)
    }

    /**
     * The !! throws if the arguments lack a body id.
     */
    private val bodyId: String
        get() = requireArguments().getString(BODY_ID_ARG)!!

    private val mode: Int
        get() = requireArguments().getInt(MODE_ARG)

    private val barcode: String?
        get() = requireArguments().getString(BARCODE_ARG)

    /**
     * Yields null when no count was passed or the stored value is not a BigDecimal.
     */
    private val count: BigDecimal?
        get() = requireArguments().getSerializable(COUNT_ARG) as? BigDecimal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts here rather than in onViewCreated, so recreating only the view does not
        // reload the position.
        viewModel.loadPositionData()
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPositionEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.countEditText.showVirtualKeyboard()

        binding.countEditLayout.hint = getString(
            when (mode) {
                MODE_ADD -> R.string.fragment_position_edit_add_count
                else -> R.string.fragment_position_edit_edit_count
            }
        )
        binding.countEditText.hint = binding.countEditLayout.hint

        // Both the keyboard Done action and a hardware Enter or numpad Enter trigger a save;
        // returning true consumes the event.
        binding.countEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode in listOf(
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER
                )
            ) {
                // A hardware Enter comes here on key down and again on key up; only one saves.
                if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
                binding.countEditText.hideVirtualKeyboard()
                saveCount()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        binding.saveButton.setOnClickListener {
            binding.countEditText.hideVirtualKeyboard()
            saveCount()
        }

        binding.cancelButton.setOnClickListener {
            navigationController.navigateBack(this)
        }

        viewModel.positionLiveData.observe(viewLifecycleOwner) {
            // Null values are ignored, so the screen keeps its last bound position.
            if (it != null) bindPosition(it)
        }

        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            // A null loading value counts as not loading.
            setProgress(it == true)
        }

        viewModel.eventLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is ViewModelSuccessEvent<*> -> {
                    onSavedCount()
                }
                is ViewModelErrorEvent -> {
                    navigationController.navigateToError(this, it.exception)
                }
            }
        }
    }

    override fun onToolbarBackClicked() {
        super.onToolbarBackClicked()
        navigationController.navigateBack(this)
    }

    override val hasToolbar: Boolean
        get() = true

    override val hasBackButton: Boolean
        get() = true

    override val hasVerticalScroll: Boolean
        get() = true

    private fun bindPosition(body: BodyItemData) {
        // Prefers the barcode entry whose data matches the barcode argument, otherwise takes the
        // first entry; the result is null when the list is empty.
        val barcodeData = body.barcodeDataList.firstOrNull { it.data == barcode }
            ?: body.barcodeDataList.firstOrNull()

        binding.nameTextView.text = body.productData.name
        binding.countTextView.text = getString(
            R.string.fragment_position_edit_count_format,
            body.bodyData.count.toLocalizedString(body.productData.accuracy),
            body.bodyData.totalCount.toLocalizedString(body.productData.accuracy),
            body.productData.unit
        )

        // The field is filled only while it is empty, so a later position update does not
        // overwrite what the user typed.
        if (binding.countEditText.text.isNullOrEmpty()) {
            // For example, in add mode with no count argument and a matching barcode entry whose
            // count is 5, the field shows 5 in the product's accuracy. With neither value it shows
            // "0". Edit mode falls back to the body's current count instead.
            val countText = when (mode) {
                MODE_ADD -> count?.let { it.toLocalizedString(body.productData.accuracy) }
                    ?: barcodeData?.count?.let { it.toLocalizedString(body.productData.accuracy) }
                    ?: "0"
                MODE_EDIT -> count?.let { it.toLocalizedString(body.productData.accuracy) }
                    ?: body.bodyData.count.toLocalizedString(body.productData.accuracy)
                else -> "0"
            }
            binding.countEditText.setText(countText)
        }

        // The accuracy filter is appended to the filters already on the field, which stay in
        // place.
        binding.countEditText.filters = binding.countEditText.filters + AccuracyInputFilter(
            body.productData.accuracy
        )
    }

    private fun saveCount() {
        // Empty or unparseable text gives null and shows an error without calling the view model;
        // any mode other than add or edit does nothing.
        val count = binding.countEditText.text.toString().toLocalizedBigDecimalOrNull()
        if (count != null) {
            when (mode) {
                MODE_ADD -> viewModel.addCount(count)
                MODE_EDIT -> viewModel.editCount(count)
            }
        } else {
            binding.countEditText.error = getString(R.string.fragment_position_edit_add_count_error)
        }
    }

    private fun onSavedCount() {
        // The information message is shown first, then the screen navigates back to where it was
        // opened from.
        val message = getString(R.string.fragment_position_edit_saevd_count)
        navigationController.navigateToInformation(this, message)
        navigationController.navigateBack(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // cast throws if a class other than PositionEditViewModel is requested, so this factory
        // serves only that view model.
        return modelClass.cast(PositionEditViewModel(bodyId))!!
    }

    companion object {
        private const val BODY_ID_ARG = "BODY_ID_ARG"
        private const val MODE_ARG = "MODE_ARG"
        private const val BARCODE_ARG = "BARCODE_ARG"
        private const val COUNT_ARG = "COUNT_ARG"

        /**
         * Values stored under MODE_ARG; any other value leaves the field at "0" and makes saving
         * do nothing.
         */
        const val MODE_ADD = 1
        const val MODE_EDIT = 2

        /**
         * A null barcode or count is stored as null and later read back as null by the barcode and
         * count getters.
         */
        fun newInstance(bodyId: String, mode: Int, barcode: String?, count: BigDecimal?) =
            PositionEditFragment().apply {
                arguments = bundleOf(
                    BODY_ID_ARG to bodyId,
                    MODE_ARG to mode,
                    BARCODE_ARG to barcode,
                    COUNT_ARG to count
                )
            }
    }
}
