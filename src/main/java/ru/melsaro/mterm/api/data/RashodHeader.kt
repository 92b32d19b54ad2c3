/*
 * Plain serializable record whose nullable properties accept null, while the dates and the sum
 * stay strings.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer here, and the upper-case property names serve as
 * the serialized keys.
 */
@Serializable
data class RashodHeader(
    val FIELD_KEY: Int,
    val FK_BD_FIRM: Int,
    val FK_RECIPIENT: Int?,
    val COD_RASH: String?,
    val NOMER_RASH: Int,
    val DATE_RASH: String,
    val NOMER_NAKL: String?,
    val DATE_NAKL: String,
    val SUMMA: String?
)
