/*
 * Exposes one document's header, position list, group filter and loading state to an inventory
 * screen through LiveData, with one-off results, errors and scroll requests sent as events through
 * eventLiveData. Each public action launches a coroutine in viewModelScope that sets
 * isLoadingLiveData, calls the document or App.domainProvider, and clears the flag in finally. An
 * EventBus listener patches single positions in the cached list when they change elsewhere.
 */
package ru.melsaro.mterm.ui.revision

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.EventBusObserver
import ru.melsaro.mterm.common.LifecycleViewModel
import ru.melsaro.mterm.common.PendingLiveEvent
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.common.data.HeaderData
import ru.melsaro.mterm.common.data.ScannedBodyItemData
import ru.melsaro.mterm.common.editFirst
import ru.melsaro.mterm.common.events.PositionDataChangedEvent
import ru.melsaro.mterm.ui.BaseViewModelEvent
import ru.melsaro.mterm.ui.ViewModelErrorEvent
import ru.melsaro.mterm.ui.ViewModelSuccessEvent

class InventoryViewModel(
    documentId: String
) : LifecycleViewModel() {

    /**
     * The document is resolved once from the constructor id, and every later load or search goes
     * through this same instance.
     */
    private val document = App.domainProvider.getDocumentById(documentId)
    private var filterProductGroupId: String? = null

    val headerDataLiveData = MutableLiveData<HeaderData>()
    val groupLiveData = MutableLiveData<GroupData>()
    val isFilteredLiveData = MutableLiveData<Boolean>()

    val positionListLiveData = MutableLiveData<List<BodyItemData>>()

    val isLoadingLiveData = MutableLiveData(false)
    val eventLiveData = PendingLiveEvent<BaseViewModelEvent>()

    init {
        // Refresh the changed position and scroll the list to it
        val eventBusListener = object : EventBus.Listener {
            override fun onEventBusEvent(event: EventBus.Event) {
                when (event) {
                    is PositionDataChangedEvent -> {
                        refreshPositionData(event.bodyItemData)
                        // The lookup matches by bodyData id. It yields null while the list has
                        // never been loaded and -1 when the item is absent, and neither case sends
                        // a scroll event.
                        val position = positionListLiveData.value?.indexOfFirst {
                            it.bodyData.id == event.bodyItemData.bodyData.id
                        }
                        if (position != null && position >= 0) {
                            this@InventoryViewModel.eventLiveData.value =
                                ScrollToPositionEvent(position)
                        }
                    }
                }
            }
        }
        // The listener is reached only through the observer added to this view model's lifecycle.
        lifecycle.addObserver(EventBusObserver(eventBusListener))
    }

    fun loadHeaderData() {
        viewModelScope.launch {
            try {
                // The header is fetched only once. On an early return the finally block still runs
                // and resets the loading flag.
                if (headerDataLiveData.value != null) return@launch
                headerDataLiveData.value = document.getHeaderData()
            } catch (e: Exception) {
                e.printStackTrace()
                this@InventoryViewModel.eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    fun loadPositionDataList() {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                // A loaded list is kept as a cache, so repeated calls do nothing. After a filter
                // is applied, this call keeps the filtered list rather than restoring the full
                // one.
                if (positionListLiveData.value != null) return@launch
                positionListLiveData.value = document.getBodyItemDataList()
            } catch (e: Exception) {
                e.printStackTrace()
                this@InventoryViewModel.eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    fun setFilterGroupId(groupId: String?) {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                filterProductGroupId = groupId
                // A null groupId skips the lookup, so groupLiveData becomes null and
                // isFilteredLiveData false.
                groupLiveData.value =
                    groupId?.let {
                        App.domainProvider.getProductGroupById(it)?.getGroupData()
                    }
                // The filtered flag depends on whether group data was found, not on whether an id
                // was passed. An unknown id therefore gives false while the list is still
                // requested with that id.
                isFilteredLiveData.value = groupLiveData.value != null
                positionListLiveData.value = document.getBodyItemDataList(groupId)
                // The filter event is emitted only after the new list has been published.
                this@InventoryViewModel.eventLiveData.value = FilterViewModelEvent
            } catch (e: Exception) {
                e.printStackTrace()
                this@InventoryViewModel.eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    fun clearFilter() {
        setFilterGroupId(null)
    }

    fun loadPositionDataListByBarcode(barcode: String) {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                // Matches are not written to positionListLiveData. They reach the UI only as the
                // payload of the success event.
                val foundData = document.findBodyItemDataListByBarcode(barcode)
                this@InventoryViewModel.eventLiveData.value = ViewModelSuccessEvent(foundData)
            } catch (e: Exception) {
                e.printStackTrace()
                this@InventoryViewModel.eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    fun addPosition(scannedBodyItemData: ScannedBodyItemData) {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                // The position is looked up by the id inside the scanned data and its count is
                // increased by the scanned count. The cached list is left unchanged here.
                App.domainProvider.getDocumentPositionById(scannedBodyItemData.bodyItemData.bodyData.id)
                    .addCount(scannedBodyItemData.count)
                this@InventoryViewModel.eventLiveData.value = ViewModelSuccessEvent(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                this@InventoryViewModel.eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    private fun refreshPositionData(bodyItemData: BodyItemData) {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                // editFirst receives a mutable copy together with the new item and an id
                // predicate, so the LiveData gets a new list object. If no list is loaded, the
                // value stays null.
                positionListLiveData.value =
                    positionListLiveData.value?.toMutableList()?.editFirst(
                        bodyItemData
                    ) { it.bodyData.id == bodyItemData.bodyData.id }
            } catch (e: Exception) {
                e.printStackTrace()
                this@InventoryViewModel.eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    /**
     * The position is an index into positionListLiveData as it stood when the event was built.
     */
    class ScrollToPositionEvent(val position: Int) : BaseViewModelEvent
    object FilterViewModelEvent : BaseViewModelEvent
}
