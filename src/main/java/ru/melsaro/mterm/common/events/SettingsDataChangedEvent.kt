/*
 * EventBus event wrapping one SettingsData; equals and hashCode are derived from that property.
 */
package ru.melsaro.mterm.common.events

import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.SettingsData

data class SettingsDataChangedEvent(val settingsData: SettingsData) : EventBus.Event
