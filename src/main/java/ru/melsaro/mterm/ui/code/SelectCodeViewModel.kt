/*
 * Loads the CodeData list for one document type from the company domain object, once, when the
 * view model is created, and exposes the outcome as a UiState flow. Loading first sets isLoading,
 * then stores either the list or the caught exception, and clears isLoading whichever way it ends.
 * errorShown clears the stored exception so the same error is not reported again.
 */
package ru.melsaro.mterm.ui.code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.data.CodeData
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.domain.Company

class SelectCodeViewModel constructor(
    private val documentType: DocumentType
) : ViewModel() {
    private val company: Company = App.domainProvider.getCompany()

    val uiState = MutableStateFlow(UiState())

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            uiState.update { state ->
                state.copy(isLoading = true)
            }
            try {
                val codeDataList = company.getCodeDataList(
                    documentType = documentType
                )
                uiState.update {
                    it.copy(codeDataList = codeDataList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    it.copy(exception = e)
                }
            } finally {
                uiState.update {
                    it.copy(isLoading = false)
                }
            }
        }
    }

    fun errorShown() {
        uiState.update { state ->
            state.copy(exception = null)
        }
    }

    data class UiState(
        val isLoading: Boolean = false,
        val codeDataList: List<CodeData> = listOf(),
        val exception: Exception? = null
    )
}
