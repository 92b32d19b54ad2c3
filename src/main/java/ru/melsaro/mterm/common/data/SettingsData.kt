/*
 * Bundles host and broadcast data with three boolean flags and a serial number into one immutable
 * value.
 */
package ru.melsaro.mterm.common.data

data class SettingsData(
    val hostData: HostData,
    val broadcastData: BroadcastData,
    val disableAddCount: Boolean,
    val denyIncomeNewProductsCheckBox: Boolean,
    val scanCount: Boolean,
    val serialNumber: String = ""
)
