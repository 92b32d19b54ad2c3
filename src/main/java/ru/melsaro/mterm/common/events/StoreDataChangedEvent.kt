/*
 * EventBus event wrapping a StoreData, the same payload type that CurrentStoreDataChangedEvent
 * carries.
 */
package ru.melsaro.mterm.common.events

import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.StoreData

data class StoreDataChangedEvent(val storeData: StoreData) : EventBus.Event
