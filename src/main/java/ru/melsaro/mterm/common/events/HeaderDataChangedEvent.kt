/*
 * EventBus event wrapping one HeaderData; as a data class, its equals and hashCode delegate to
 * that property.
 */
package ru.melsaro.mterm.common.events

import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.HeaderData

data class HeaderDataChangedEvent(val headerData: HeaderData) : EventBus.Event
