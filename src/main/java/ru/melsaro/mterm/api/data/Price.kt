/*
 * Serializable record of two integer keys and a text value; kotlinx uses the property names
 * unchanged as the serialized keys.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class Price(
    val FK_BD_CENA : Int,
    val FK_BD_TOVAR : Int,
    val CENA : String
)
