/*
 * Backs a list of inventory documents for one store. It loads inventory header rows into LiveData
 * at creation, and again whenever a HeaderDataChangedEvent arrives on the event bus. Opening a
 * document starts it, then reports either its id or the exception through a one-shot event stream.
 * Both operations set the shared loading flag around their coroutine work.
 */
package ru.melsaro.mterm.ui.revision

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.EventBusObserver
import ru.melsaro.mterm.common.LifecycleViewModel
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.HeaderItemData
import ru.melsaro.mterm.common.events.HeaderDataChangedEvent
import ru.melsaro.mterm.domain.Store
import ru.melsaro.mterm.ui.BaseViewModelEvent
import ru.melsaro.mterm.ui.ViewModelErrorEvent
import ru.melsaro.mterm.ui.ViewModelSuccessEvent

class InventoryListViewModel(
    storeId: String
) : LifecycleViewModel() {
    /**
     * Looked up once at construction, so every header reload queries this same store.
     */
    val store: Store = App.domainProvider.getStoreById(storeId)
    val headerItemDataListLiveData = MutableLiveData<List<HeaderItemData>>()
    val isLoadingLiveData = MutableLiveData(false)
    /**
     * A LiveEvent delivers each success or error once, rather than replaying it to later
     * observers.
     */
    val eventLiveData = LiveEvent<BaseViewModelEvent>()


    init {
        val listener = object : EventBus.Listener {
            override fun onEventBusEvent(event: EventBus.Event) {
                if (event is HeaderDataChangedEvent) {
                    loadHeaders()
                }
            }
        }
        lifecycle.addObserver(EventBusObserver(listener))
        loadHeaders()
    }

    fun openDocument(documentId: String) {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                val document = App.domainProvider.getDocumentById(documentId)
                // Success is posted only if start returns without throwing. Any exception from the
                // lookup or the start becomes an error event instead.
                document.start()
                eventLiveData.value = ViewModelSuccessEvent(documentId)
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                // Cleared in finally so the flag resets on success and failure alike. loadHeaders
                // writes the same flag.
                isLoadingLiveData.value = false
            }
        }
    }

    private fun loadHeaders() {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                // Only INVENTORY headers are requested here.
                val headerItemDataList = store.getHeaderItemDataList(
                    DocumentType.INVENTORY
                )
                headerItemDataListLiveData.value = headerItemDataList
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }
}
