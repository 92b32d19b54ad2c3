/*
 * Backs a screen that shows and changes the quantity of one document position, looked up by body
 * id when the view model is built. loadPositionData fills positionLiveData once, while addCount
 * and editCount send changes and report only success or failure through eventLiveData.
 * isLoadingLiveData is true while each of those three calls runs. Later data reaches the screen
 * only when a PositionDataChangedEvent carrying this position's id triggers refreshPositionData.
 */
package ru.melsaro.mterm.ui.revision

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import java.math.BigDecimal
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.EventBusObserver
import ru.melsaro.mterm.common.LifecycleViewModel
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.events.PositionDataChangedEvent
import ru.melsaro.mterm.domain.Position
import ru.melsaro.mterm.ui.BaseViewModelEvent
import ru.melsaro.mterm.ui.ViewModelErrorEvent
import ru.melsaro.mterm.ui.ViewModelSuccessEvent

class PositionEditViewModel(bodyId: String) : LifecycleViewModel() {

    /**
     * The lookup has no try block, so any exception it throws escapes the constructor rather than
     * becoming a ViewModelErrorEvent.
     */
    private val documentPosition: Position = App.domainProvider.getDocumentPositionById(bodyId)

    val isLoadingLiveData = MutableLiveData(false)
    val eventLiveData = LiveEvent<BaseViewModelEvent>()
    val positionLiveData = MutableLiveData<BodyItemData>()

    init {
        // The listener is registered through this view model's own lifecycle; events for other
        // positions are dropped by the id comparison below.
        lifecycle.addObserver(EventBusObserver(object : EventBus.Listener {
            override fun onEventBusEvent(event: EventBus.Event) {
                if (event is PositionDataChangedEvent) {
                    if (documentPosition.positionId == event.bodyItemData.bodyData.id) {
                        refreshPositionData()
                    }
                }
            }
        }))
    }

    fun loadPositionData() {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                // Data is loaded only once; later updates come through refreshPositionData
                if (positionLiveData.value != null) {
                    // Returning inside try still runs finally, so the loading flag drops back to
                    // false on this path too.
                    return@launch
                }
                positionLiveData.value = documentPosition.getPositionData()
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    fun addCount(count: BigDecimal) {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                // Neither addCount nor editCount writes positionLiveData directly; the shown value
                // changes only when the matching change event comes back through the bus.
                documentPosition.addCount(count)
                eventLiveData.value = ViewModelSuccessEvent(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    fun editCount(count: BigDecimal) {
        viewModelScope.launch {
            try {
                isLoadingLiveData.value = true
                documentPosition.editCount(count)
                eventLiveData.value = ViewModelSuccessEvent(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.value = ViewModelErrorEvent(e)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }

    private fun refreshPositionData() {
        viewModelScope.launch {
            try {
                // Unlike the other calls, this one leaves isLoadingLiveData untouched, so
                // refreshes triggered by the bus show no loading state.
                positionLiveData.value = documentPosition.getPositionData()
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.value = ViewModelErrorEvent(e)
            }
        }
    }
}
