/*
 * Shows and edits a document header (code, number, contractor and date) and passes each user
 * change to a DocumentViewModel shared with the parent fragment. Clicks open a selection screen or
 * a date picker. Their results return through fragment result listeners and go to the view model,
 * and typed numbers go to it directly. In the other direction, one coroutine per field watches
 * uiState and writes that field into its view when it changes. The save button's enabled flag also
 * comes from state, and clicking it calls saveHeader.
 */
package ru.melsaro.mterm.ui.document

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.databinding.FragmentDocumentHeaderBinding
import ru.melsaro.mterm.ui.NavigationController
import ru.melsaro.mterm.ui.code.SelectCodeFragment
import ru.melsaro.mterm.ui.contractor.SelectContractorFragment

class DocumentHeaderFragment : Fragment() {

    /**
     * Scoped to the parent fragment, so fragments sharing that parent get the same instance. The
     * parent must implement ViewModelProvider.Factory, or the cast throws on first access.
     */
    private val viewModel: DocumentViewModel by viewModels(
        ownerProducer = this::requireParentFragment,
        factoryProducer = { requireParentFragment() as ViewModelProvider.Factory }
    )

    private val navigationController: NavigationController = App.navigationController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered through the parent, with the parent as lifecycle owner, so the selection
        // screens must post their results under these keys where the parent listens.
        parentFragment?.setFragmentResultListener(SelectCodeFragment.SELECTED_CODE_ACTION_KEY) { _, bundle ->
            val codeId = SelectCodeFragment.getSelectedId(bundle)
            viewModel.codeSelected(codeId)
        }
        parentFragment?.setFragmentResultListener(SelectContractorFragment.SELECTED_CONTRACTOR_ACTION_KEY) { _, bundle ->
            val contractorId = SelectContractorFragment.getSelectedId(bundle)
            viewModel.contractorSelected(contractorId)
        }
    }

    private lateinit var binding: FragmentDocumentHeaderBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDocumentHeaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.codeEditText.setOnClickListener {
            // Picking a code needs the document type, so while it is null the click does nothing.
            viewModel.uiState.value.documentType?.let { documentType ->
                navigationController.navigateToSelectCode(this, documentType)
            }
        }
        binding.contractorEditText.setOnClickListener {
            navigationController.navigateToSelectContractor(this)
        }
        binding.numberEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val number = s.toString()
                    // Skips the call when the text already equals the state, as happens right
                    // after the number collector below writes the state value into this field,
                    // which avoids echoing it back.
                    if (number != viewModel.uiState.value.number) {
                        viewModel.numberEdited(number)
                    }
                }
            }
        )
        binding.dateEditText.setOnClickListener {
            val pattern = getString(R.string.pattern_local_date)
            // Parses the shown text with the same pattern used to display it, so the field must
            // already hold a formatted date or parse throws.
            val date = LocalDate.parse(binding.dateEditText.text.toString(), DateTimeFormat.forPattern(pattern))
            val datePicker =
                DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                    val newDate = LocalDate(year, month + 1, dayOfMonth)
                    viewModel.dateSelected(newDate)
                }, date.year, date.monthOfYear - 1, date.dayOfMonth)
            datePicker.show()
        }
        binding.saveButton.setOnClickListener {
            viewModel.saveHeader()
        }

        // Each field has its own collector, and distinctUntilChanged means a view is rewritten
        // only when its own field changes, not on every state update.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.isSaveHeaderEnabled }
                .distinctUntilChanged()
                .collectLatest {
                    binding.saveButton.isEnabled = it
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.code }
                .distinctUntilChanged()
                .collectLatest {
                    // A null code clears the field.
                    binding.codeEditText.setText(it ?: "")
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.number }
                .distinctUntilChanged()
                .mapNotNull {
                    // Drops a value that already matches the text, so state produced by typing
                    // does not reset the field and move the cursor.
                    if (it == binding.numberEditText.text.toString()) {
                        null
                    } else {
                        it
                    }
                }
                .collectLatest {
                    binding.numberEditText.setText(it)
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.contractor }
                .distinctUntilChanged()
                .collectLatest {
                    binding.contractorEditText.setText(it ?: "")
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.date }
                .distinctUntilChanged()
                .collectLatest {
                    // Uses the same pattern the click handler parses with, so both stay in step.
                    val pattern = getString(R.string.pattern_local_date)
                    binding.dateEditText.setText(it.toString(pattern))
                }
        }

    }
}
