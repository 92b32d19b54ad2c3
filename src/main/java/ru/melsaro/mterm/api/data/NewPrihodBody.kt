/*
 * Serializable body with two integer FK fields and two string fields, of which only CNT may be
 * null.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class NewPrihodBody(
    val FK_BD_1: Int,
    val FK_BD_TOVAR: Int,
    val CENA_PR_WITH_NDS: String,
    val CNT: String?
)
