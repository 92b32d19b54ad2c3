/*
 * A kotlinx-serializable record that pairs a SCANCOD string with an FK_BD_TOVAR id and a COL
 * integer.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class Scancod(
    val FIELD_KEY: Int,
    val FK_BD_TOVAR: Int,
    val SCANCOD: String,
    val COL: Int
)
