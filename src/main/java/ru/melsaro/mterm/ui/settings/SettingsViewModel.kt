/*
 * Loads and saves settings through the domain settings object inside viewModelScope, publishing
 * loaded data through settingsLiveData and outcomes through eventLiveData. Any exception from
 * either call is printed and sent as an error event, while a successful save sends a success event
 * carrying Unit.
 */
package ru.melsaro.mterm.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.data.SettingsData
import ru.melsaro.mterm.domain.Settings
import ru.melsaro.mterm.ui.BaseViewModelEvent
import ru.melsaro.mterm.ui.ViewModelErrorEvent
import ru.melsaro.mterm.ui.ViewModelSuccessEvent

class SettingsViewModel: ViewModel() {

    /**
     * Obtained once when the view model is created and shared by both load and save.
     */
    private val settings = App.domainProvider.getSettings()

    val settingsLiveData = MutableLiveData<SettingsData>()
    /**
     * Success and error events go here rather than into settingsLiveData, so an outcome is not
     * kept as state.
     */
    val eventLiveData = LiveEvent<BaseViewModelEvent>()

    fun loadSettings() {
        viewModelScope.launch {
            try {
                // settings already loaded are kept as they are
                if (settingsLiveData.value != null) return@launch
                // This assignment runs on the main thread because viewModelScope uses
                // Dispatchers.Main.immediate, and a throwing call leaves settingsLiveData
                // unchanged.
                settingsLiveData.value = settings.getSettingsData()
            } catch (exc: Exception) {
                exc.printStackTrace()
                eventLiveData.value = ViewModelErrorEvent(exc)
            }
        }
    }

    fun saveSettings(settingsData: SettingsData) {
        viewModelScope.launch {
            try {
                settings.saveSettingsData(settingsData)
                // Sent only after saveSettingsData returns without throwing, and settingsLiveData
                // is not updated with the saved data.
                eventLiveData.value = ViewModelSuccessEvent(Unit)
            } catch (exc: Exception) {
                exc.printStackTrace()
                eventLiveData.value = ViewModelErrorEvent(exc)
            }
        }
    }
}
