/*
 * EventBus event whose payload is a whole HeaderData, not a list of positions.
 */
package ru.melsaro.mterm.common.events

import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.HeaderData

data class PositionDataListChangedEvent(val headerData: HeaderData) : EventBus.Event
