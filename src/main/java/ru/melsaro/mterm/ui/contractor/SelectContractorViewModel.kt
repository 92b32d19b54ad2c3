/*
 * Loads the contractor list from the company domain object once, when the view model is created,
 * and publishes loading, data and error through a single state flow. The load runs in
 * viewModelScope, so it is cancelled when the view model is cleared. The UI should call errorShown
 * after displaying an error, so the same error is not shown again.
 */
package ru.melsaro.mterm.ui.contractor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.data.ContractorData
import ru.melsaro.mterm.domain.Company

class SelectContractorViewModel : ViewModel() {
    private val company: Company
    val uiState: MutableStateFlow<UiState>

    /**
     * Both fields are assigned before load() because the launched coroutine reads them.
     */
    init {
        company = App.domainProvider.getCompany()
        uiState = MutableStateFlow(UiState())

        load()
    }

    private fun load() {
        viewModelScope.launch {
            uiState.update { it.copy(isLoading = true) }
            try {
                // On failure the list keeps its previous value, which is empty on the first load,
                // and only the exception is set.
                uiState.update { it.copy(contractorDataList = company.getContractorDataList()) }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update { it.copy(exception = e) }
            } finally {
                // The finally block clears isLoading after success, failure or cancellation.
                uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun errorShown() {
       uiState.update { it.copy(exception = null) }
    }

    data class UiState(
        val isLoading: Boolean = false,
        val contractorDataList: List<ContractorData> = emptyList(),
        val exception: Exception? = null,
    )

}
