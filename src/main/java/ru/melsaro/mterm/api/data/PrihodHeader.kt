/*
 * Serializable header record with integer keys, a nullable supplier and codes, and dates and sum
 * kept as strings.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys, so renaming one changes the expected format.
 */
@Serializable
data class PrihodHeader(
    val FIELD_KEY: Int,
    val FK_BD_FIRM: Int,
    val FK_SUPPLIER: Int?,
    val COD_PRIH: String?,
    val NOMER_PRIH: Int,
    val DATE_PRIH: String,
    val NOMER_NAKL: String?,
    val DATE_NAKL: String,
    val SUM_WITH_NDS: String
)
