package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

/**
 * Описание кода прихода
 */
@Serializable
data class CodPrih(
    val FIELD_KEY: Int,
    val NAME: String
)
