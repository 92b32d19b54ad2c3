/*
 * EventBus event carrying a single BodyItemData; copy, equals and hashCode come from the data
 * class.
 */
package ru.melsaro.mterm.common.events

import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.BodyItemData

data class PositionDataChangedEvent(val bodyItemData: BodyItemData) : EventBus.Event
