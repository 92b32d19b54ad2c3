/*
 * Serializable payload holding two integer keys, a price string, and a nullable count string.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class NewRashodBody(
    val FK_BD_2 : Int,
    val FK_BD_TOVAR : Int,
    val CENA_WITH_NDS : String,
    val CNT: String?
)
