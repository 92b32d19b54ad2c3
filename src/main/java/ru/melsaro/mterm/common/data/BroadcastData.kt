/*
 * Pairs a broadcast action name with one string payload.
 */
package ru.melsaro.mterm.common.data

data class BroadcastData(
    val action: String,
    val data: String,
)
