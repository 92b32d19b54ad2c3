/*
 * Holds the main menu's state and updates it from the current-store setting, synchronization and
 * navigation requests. The current store is loaded when the view model is created. It is reloaded
 * whenever a CurrentStoreDataChangedEvent arrives through the EventBusObserver attached to this
 * view model's lifecycle. The open methods place a navigation target in uiState, and synchronize
 * streams its progress steps into it. The view then calls screenShown or errorShown to clear those
 * one-shot fields.
 */
package ru.melsaro.mterm.ui.menu

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.EventBusObserver
import ru.melsaro.mterm.common.LifecycleViewModel
import ru.melsaro.mterm.common.data.StoreData
import ru.melsaro.mterm.common.errors.StoreNotFoundException
import ru.melsaro.mterm.common.errors.StoreNotSelectedException
import ru.melsaro.mterm.common.events.CurrentStoreDataChangedEvent
import ru.melsaro.mterm.domain.SynchronizationStep

class MenuViewModel : LifecycleViewModel() {
    /**
     * Single source of UI state; screen and exception act as one-shot values that stay set until
     * screenShown or errorShown resets them.
     */
    val uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState(isLoading = false, exception = null, screen = null))

    init {
        val listener = object : EventBus.Listener {
            override fun onEventBusEvent(event: EventBus.Event) {
                if (event is CurrentStoreDataChangedEvent) {
                    updateStoreData()
                }
            }
        }
        val observer = EventBusObserver(listener)
        // Store reloads after construction happen only through this listener, one updateStoreData
        // launch per matching event.
        lifecycle.addObserver(observer)

        updateStoreData()
    }

    fun openIncome() {
        withStoreId { storeId ->
            uiState.update {
                it.copy(screen = IncomeScreen(storeId = storeId))
            }
        }
    }

    fun openOutgoing() {
        withStoreId { storeId ->
            uiState.update {
                it.copy(screen = OutgoingScreen(storeId = storeId))
            }
        }
    }

    fun openInventory() {
        withStoreId { storeId ->
            uiState.update {
                it.copy(screen = InventoryScreen(storeId = storeId))
            }
        }
    }

    fun synchronize() {
        viewModelScope.launch {
            try {
                uiState.update { it.copy(isLoading = true) }
                // collectLatest keeps isLoading true until the whole synchronization flow
                // completes, and each emitted step replaces the previous one in the state.
                App.domainProvider.getCompany().synchronization().collectLatest { step ->
                    uiState.update { it.copy(synchronizationStep = step) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update { it.copy(exception = e) }
            } finally {
                // Runs after success, failure or cancellation, so the loading flag and progress
                // step are always cleared.
                uiState.update { it.copy(isLoading = false, synchronizationStep = null) }
            }
        }
    }

    fun screenShown() {
        uiState.update { it.copy(screen = null) }
    }

    fun errorShown() {
        uiState.update { it.copy(exception = null) }
    }

    private fun withStoreId(block: suspend (storeId: String) -> Unit) {
        viewModelScope.launch {
            try {
                // Reads the store set by updateStoreData, so before the first load finishes, or
                // when no store was found, this is null and StoreNotSelectedException is reported
                // instead of a screen.
                val storeId = uiState.value.currentStore?.id
                if (storeId == null) {
                    uiState.update { it.copy(exception = StoreNotSelectedException()) }
                    return@launch
                }
                block(storeId)
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update { it.copy(exception = e) }
            }
        }
    }

    private fun updateStoreData() {
        viewModelScope.launch {
            uiState.update { it.copy(isLoading = true) }
            val id = App.domainProvider.getSettings().getCurrentStoreId()
            val currentStore: StoreData? = if (id != null) {
                try {
                    App.domainProvider.getStoreById(id).getStoreData()
                } catch (e: StoreNotFoundException) {
                    null
                }
            } else null
            uiState.update { it.copy(isLoading = false, currentStore = currentStore) }
        }
    }

    data class UiState(
        val isLoading: Boolean,
        val exception: Exception?,
        val currentStore: StoreData? = null,
        val screen: Screen?,
        val synchronizationStep: SynchronizationStep? = null
    )

    /**
     * Navigation targets, each carrying the store id that was current when it was requested.
     */
    sealed class Screen
    class IncomeScreen(val storeId: String) : Screen()
    class OutgoingScreen(val storeId: String) : Screen()
    class InventoryScreen(val storeId: String) : Screen()
}
