/*
 * Shows the app's settings form. The view model loads settings when the fragment is created and
 * sends them back through settingsLiveData, which fills every field. Saving starts from the Save
 * button or from Enter/Done in the port field. The port is checked first, then the whole form is
 * packed into a SettingsData for the view model. The view model replies on eventLiveData: success
 * shows a notice and goes back, and an error opens the error screen.
 */
package ru.melsaro.mterm.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels

import ru.melsaro.mterm.App
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.BaseFragment
import ru.melsaro.mterm.common.hideVirtualKeyboard
import ru.melsaro.mterm.common.data.BroadcastData
import ru.melsaro.mterm.common.data.HostData
import ru.melsaro.mterm.common.data.SettingsData
import ru.melsaro.mterm.databinding.FragmentSettingsBinding
import ru.melsaro.mterm.ui.ViewModelErrorEvent
import ru.melsaro.mterm.ui.ViewModelSuccessEvent

class SettingsFragment : BaseFragment() {

    override val hasVerticalScroll: Boolean = true
    override val hasBackButton: Boolean = true
    override val hasToolbar: Boolean = true

    override val toolbarTitle: String get() {
        return getString(R.string.fragment_settings_title)
    }

    private val navigationController = App.navigationController
    private val viewModel: SettingsViewModel by viewModels()

    private lateinit var binding: FragmentSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading here rather than in onViewCreated requests settings when the fragment is
        // created, not each time its view is rebuilt. The result arrives through the
        // settingsLiveData observer registered later.
        viewModel.loadSettings()
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attach is required because the fragment framework adds the returned
        // root view to the container itself.
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.exceptionLogButton.setOnClickListener {
            navigationController.navigateToExceptionLog(this)
        }

        // For soft-keyboard actions the event is usually null, so the keyCode falls back to 0.
        // That matches neither Enter code, so only IME_ACTION_DONE triggers the save. Returning
        // true consumes the action.
        binding.portEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || listOf(KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_ENTER).contains(event?.keyCode ?: 0)) {
                // A hardware Enter comes here on key down and again on key up; only one saves.
                if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
                binding.portEditText.hideVirtualKeyboard()
                saveSettings()
                true
            } else {
                false
            }
        }

        binding.serialNumberLayout.setOnClickListener {
            // The clipboard service can come back null, in which case the tap does nothing and no
            // toast appears.
            val clipboardManager = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            if (clipboardManager != null) {
                val clip = ClipData.newPlainText("Copied text", binding.serialNumberTextView.text)
                clipboardManager.setPrimaryClip(clip)
                Toast.makeText(requireContext(), R.string.fragment_settings_serial_number_copied, Toast.LENGTH_LONG).show()
            }
        }

        binding.saveButton.setOnClickListener {
            binding.portEditText.hideVirtualKeyboard()
            saveSettings()
        }

        binding.cancelButton.setOnClickListener {
            navigationController.navigateBack(this)
        }

        // Each emission overwrites all fields, including any unsaved edits. Tying the observer to
        // viewLifecycleOwner detaches it when the view is destroyed. A null serial number is shown
        // as empty text.
        viewModel.settingsLiveData.observe(viewLifecycleOwner) {
            binding.addressEditText.setText(it.hostData.address)
            binding.portEditText.setText(it.hostData.port.toString())
            binding.actionNameEditText.setText(it.broadcastData.action)
            binding.barcodeDataEditText.setText(it.broadcastData.data)
            binding.disableAddCountCheckBox.isChecked = it.disableAddCount
            binding.denyIncomeNewProductsCheckBox.isChecked = it.denyIncomeNewProductsCheckBox
            binding.scanCountCheckBox.isChecked = it.scanCount
            binding.serialNumberTextView.text = it.serialNumber ?: ""
        }

        viewModel.eventLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is ViewModelSuccessEvent<*> -> {
                    // The notice is shown first and then the screen is left, so the user sees the
                    // confirmation after returning.
                    navigationController.navigateToInformation(this, getString(R.string.fragment_settings_saved))
                    navigationController.navigateBack(this)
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

    private fun saveSettings() {
        if (!validateFields()) {
            return
        }
        // toInt cannot throw here because validateFields has already confirmed the port parses.
        // The address, action and data fields are passed through without checks.
        viewModel.saveSettings(
            SettingsData(
            hostData = HostData(
                address =  binding.addressEditText.text.toString(),
                port = binding.portEditText.text.toString().toInt()
            ),
            broadcastData = BroadcastData(
                action = binding.actionNameEditText.text.toString(),
                data = binding.barcodeDataEditText.text.toString()
            ),
            scanCount = binding.scanCountCheckBox.isChecked,
            disableAddCount = binding.disableAddCountCheckBox.isChecked,
            denyIncomeNewProductsCheckBox = binding.denyIncomeNewProductsCheckBox.isChecked
        ))
    }

    private fun validateFields(): Boolean {
        // This parses as (value ?: 0) !in 1024..65535, so unparsable or empty text counts as port
        // 0 and fails. For example, "8080" passes, while "80", "" and "abc" all show the error and
        // block saving.
        if (binding.portEditText.text.toString().toIntOrNull() ?: 0 !in 1024..65535) {
            binding.portEditText.error = getString(R.string.fragment_settings_port_error)
            return false
        }
        return true
    }
}
