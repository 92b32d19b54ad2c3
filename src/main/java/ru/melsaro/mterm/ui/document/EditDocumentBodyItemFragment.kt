/*
 * Edits the price and count of one scanned document line and hands the result back to the screen
 * that opened it. The three number fields (price, count and total) recompute each other through
 * text watchers that share one local flag. This keeps an edit from bouncing back and forth between
 * them. Save parses the price and count, posts the updated item under the caller's request key and
 * navigates back. Any failure while saving opens the error screen instead.
 */
package ru.melsaro.mterm.ui.document

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import java.math.BigDecimal
import java.math.RoundingMode
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.ScannedBodyItemData
import ru.melsaro.mterm.databinding.FragmentEditDocumentBodyItemBinding
import ru.melsaro.mterm.parcelable.BodyItemDataParcelable
import ru.melsaro.mterm.parcelable.ScannedBodyItemDataParcelable
import ru.melsaro.mterm.ui.toDottedString
import ru.melsaro.mterm.ui.toLocalizedBigDecimalOrNull

class EditDocumentBodyItemFragment : BaseFragment() {

    companion object {
        private const val DOCUMENT_TYPE_ARG = "DOCUMENT_TYPE_ARG"
        private const val BODY_ITEM_DATA_ARG = "BODY_ITEM_DATA_ARG"
        private const val REQUEST_KEY = "REQUEST_KEY"
        private const val DATA_ARG_NAME = "DATA_ARG_NAME"

        /**
         * The scanned item is wrapped in its parcelable form so the bundle can carry it. The
         * request key and result argument name are stored as given and used only when the save
         * button posts its result.
         */
        fun newInstance(
            documentType: DocumentType,
            scannedBodyItemData: ScannedBodyItemData,
            requestKey: String,
            dataArgName: String
        ) = EditDocumentBodyItemFragment().apply {
            arguments = bundleOf(
                DOCUMENT_TYPE_ARG to documentType,
                BODY_ITEM_DATA_ARG to ScannedBodyItemDataParcelable(scannedBodyItemData),
                REQUEST_KEY to requestKey,
                DATA_ARG_NAME to dataArgName
            )
        }
    }

    internal lateinit var binding: FragmentEditDocumentBodyItemBinding

    /**
     * requireArguments and the non-null assertion throw if the fragment was built without these
     * arguments, so instances must come from newInstance.
     */
    internal val scannedBodyItemData by lazy {
        requireArguments().getParcelable<ScannedBodyItemDataParcelable>(BODY_ITEM_DATA_ARG)!!.scannedBodyItemData
    }
    private val documentType by lazy { requireArguments().getSerializable(DOCUMENT_TYPE_ARG) as DocumentType }
    private val requestKey by lazy { requireArguments().getString(REQUEST_KEY)!! }
    private val dataArgName by lazy { requireArguments().getString(DATA_ARG_NAME)!! }


    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEditDocumentBodyItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bodyItemData = scannedBodyItemData.bodyItemData
        binding.nameTextView.text = bodyItemData.productData.name
        // The price is set before the watchers below are attached, so this call recomputes
        // nothing.
        binding.priceEditText.setText(bodyItemData.bodyData.price.toDottedString())
        // Count and total depend on settings, so they are filled in only after the settings are
        // read, when the watchers below are already attached: the count watcher fills the total.
        // Setting the total as well would rederive the price from it, and a zero count zeroes it.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val settings = App.domainProvider.getSettings()
            val settingsData = settings.getSettingsData()

            // With a stored count of 2 and a scanned count of 1, the field shows 3, or 2 when
            // adding is disabled in settings.
            val count = if (!settingsData.disableAddCount)
                bodyItemData.bodyData.count.add(scannedBodyItemData.count) else bodyItemData.bodyData.count

            binding.countEditText.setText(count.toDottedString())
        }

        // Skips the watcher call triggered by the fields updating each other
        var enableListen = true

        binding.priceEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                if (enableListen) {
                    enableListen = false

                    // Empty or unparsable text counts as zero, so clearing the count makes the
                    // total 0.
                    val newPrice =
                        binding.priceEditText.text.toString().toLocalizedBigDecimalOrNull() ?: BigDecimal.ZERO
                    val newCount =
                        binding.countEditText.text.toString().toLocalizedBigDecimalOrNull() ?: BigDecimal.ZERO

                    // BigDecimal multiplication adds the scales of its operands, e.g. price 2.50
                    // times count 3 gives 7.50.
                    binding.totalEditText.setText(newPrice.multiply(newCount).toDottedString())

                } else enableListen = true
            }
        })
        binding.countEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                if (enableListen) {
                    enableListen = false

                    val newPrice =
                        binding.priceEditText.text.toString().toLocalizedBigDecimalOrNull() ?: BigDecimal.ZERO
                    val newCount =
                        binding.countEditText.text.toString().toLocalizedBigDecimalOrNull() ?: BigDecimal.ZERO

                    // Same recomputation as the price watcher, so editing either factor keeps the
                    // total equal to price times count.
                    binding.totalEditText.setText(newPrice.multiply(newCount).toDottedString())
                } else enableListen = true
            }
        })
        binding.totalEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                if (enableListen) {
                    enableListen = false
                    try {
                        val newCount =
                            binding.countEditText.text.toString().toLocalizedBigDecimalOrNull() ?: BigDecimal.ZERO
                        // Reads the edited total from the callback's own text, which is the total
                        // field's content.
                        val newTotal = p0.toString().toLocalizedBigDecimalOrNull() ?: BigDecimal.ZERO
                        // compareTo ignores scale, so a count such as 0.0 also zeroes the price.
                        if (newCount.compareTo(BigDecimal.ZERO) != 0) {
                            // The quotient keeps the scale of the total but at least cents, e.g.
                            // 10.00 / 3 and 10 / 3 both give 3.33.
                            binding.priceEditText.setText(
                                newTotal.divide(newCount, maxOf(newTotal.scale(), 2), RoundingMode.HALF_EVEN).toDottedString()
                            )
                        } else
                            binding.priceEditText.setText(BigDecimal.ZERO.toDottedString())
                    } catch (ignored: Exception) {
                    }
                } else enableListen = true
            }
        })

        // Pressing the keyboard's done action in any of the three fields runs the same path as
        // tapping save.
        val listener = TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.saveButton.performClick()
                true
            } else false
        }
        binding.priceEditText.setOnEditorActionListener(listener)

        binding.countEditText.setOnEditorActionListener(listener)

        binding.totalEditText.setOnEditorActionListener(listener)

        binding.saveButton.setOnClickListener {
            try {
                val data = createBodyItemData()
                // The bundle holds the edited item under the caller-chosen argument name,
                // delivered to whichever result listener is registered for requestKey.
                setFragmentResult(requestKey, bundleOf(dataArgName to BodyItemDataParcelable(data)))
                App.navigationController.navigateBack(this)
            } catch (e: Exception) {
                // The fragment is not popped here, so the error screen opens on top of the editor.
                App.navigationController.navigateToError(this, e)
            }
        }

        binding.cancelButton.setOnClickListener {
            App.navigationController.navigateBack(this)
        }
    }

    private fun createBodyItemData(): BodyItemData {
        // Unlike the watchers, the BigDecimal string constructor throws NumberFormatException on
        // an empty field or on text such as "1,5". The save click handler turns that into the
        // error screen.
        val price = BigDecimal(binding.priceEditText.text.toString())
        val count = BigDecimal(binding.countEditText.text.toString())
        val bodyItem = scannedBodyItemData.bodyItemData
        // The saved item is always flagged modified, whatever its previous flag was.
        return bodyItem.copy(
            bodyData = bodyItem.bodyData.copy(price = price, count = count, isModified = true)
        )
    }
}
