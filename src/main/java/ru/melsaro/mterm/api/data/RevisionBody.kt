/*
 * Kotlinx-serializable record of integer keys, a required CENA string and three nullable count
 * strings.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class RevisionBody(
    val FIELD_KEY: Int,
    val FK_BD_9: Int,
    val FK_BD_TOVAR: Int,
    val CENA:String,
    val COUNT_11: String?,
    val COUNT_REAL: String?,
    val COUNT_OLD: String?
)
