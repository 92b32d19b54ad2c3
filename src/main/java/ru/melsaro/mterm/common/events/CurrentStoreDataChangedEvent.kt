/*
 * Immutable EventBus event carrying one StoreData; its equality and hashing come from that single
 * property.
 */
package ru.melsaro.mterm.common.events

import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.StoreData

data class CurrentStoreDataChangedEvent(val storeData: StoreData) : EventBus.Event
