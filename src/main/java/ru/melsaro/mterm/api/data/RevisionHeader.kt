/*
 * Kotlinx-serializable record of three integers and two dates kept as unparsed strings.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class RevisionHeader(
    val FIELD_KEY: Int,
    val FK_BD_FIRM: Int,
    val NOMER_REV: Int,
    val DATE_REV: String,
    val DATE_FROM: String,
)
