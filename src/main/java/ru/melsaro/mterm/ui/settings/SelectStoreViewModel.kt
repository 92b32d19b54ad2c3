/*
 * Loads the store list and the currently selected store for a selection screen, and saves the
 * user's choice. Progress, data, errors and a finish flag are all published through one state
 * flow. Each operation runs in viewModelScope, sets isLoading on entry and clears it in finally
 * whatever the outcome. Any exception stays in the state until the UI calls errorShown.
 */
package ru.melsaro.mterm.ui.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.LifecycleViewModel
import ru.melsaro.mterm.common.data.StoreData
import ru.melsaro.mterm.common.errors.StoreNotFoundException

class SelectStoreViewModel : LifecycleViewModel() {

    data class UiState(
        val isLoading: Boolean,
        val storeDataList: List<StoreData>,
        val currentStoreId: String?,
        val exception: Exception?,
        val finish: Boolean
    )

    val uiState = MutableStateFlow<UiState>(
        UiState(
            isLoading = false,
            storeDataList = emptyList(),
            currentStoreId = null,
            exception = null,
            finish = false
        )
    )

    fun loadStores() {
        viewModelScope.launch {
            try {
                uiState.update { it.copy(isLoading = true) }

                // A saved id is kept only if getStoreById still finds that store. A
                // StoreNotFoundException turns it into null, so a stale selection leaves no store
                // marked instead of failing the whole load. Other exceptions reach the outer
                // catch.
                val currentStoreId: String? = App.domainProvider.getSettings().getCurrentStoreId()?.let {
                    try {
                        App.domainProvider.getStoreById(it).getStoreData().id
                    } catch (e: StoreNotFoundException) {
                        null
                    }
                }

                val storeDataList: List<StoreData> = App.domainProvider.getCompany().getStoreDataList()

                // Both values are written in one update, so observers never see a new list paired
                // with an old current id.
                uiState.update {
                    it.copy(
                        currentStoreId = currentStoreId,
                        storeDataList = storeDataList
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // Only exception changes here, so a list loaded earlier stays visible behind the
                // error.
                uiState.update { it.copy(exception = e) }
            } finally {
                uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun selectStore(storeId: String) {
        viewModelScope.launch {
            try {
                uiState.update { it.copy(isLoading = true) }

                App.domainProvider.getSettings().setCurrentStoreId(storeId)

                // finish becomes true only after setCurrentStoreId returns without throwing. The
                // UI can then close the screen.
                uiState.update { it.copy(finish = true) }
            } catch (e: Exception) {
                e.printStackTrace()

                uiState.update { it.copy(exception = e) }
            } finally {
                uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun errorShown() {
        // Clearing the exception stops the same error from being shown again on later state
        // emissions.
        uiState.update { it.copy(exception = null) }
    }
}
