/*
 * Serializable record of three integer keys and text values; CNT and CNT_OLD are nullable, so
 * either may be absent or null.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class PrihodBody(
    val FIELD_KEY: Int,
    val FK_BD_1: Int,
    val FK_BD_TOVAR: Int,
    val CENA_PR_WITH_NDS: String,
    val CNT: String?,
    val CNT_OLD: String?,
    )
