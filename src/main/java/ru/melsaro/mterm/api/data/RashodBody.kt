/*
 * A kotlinx.serialization record whose property names are its serialized keys; only CNT and
 * CNT_OLD may be null.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class RashodBody(
    val FIELD_KEY: Int,
    val FK_BD_2: Int,
    val FK_BD_TOVAR: Int,
    val CENA_WITH_NDS: String,
    val CNT: String?,
    val CNT_OLD: String?
)
