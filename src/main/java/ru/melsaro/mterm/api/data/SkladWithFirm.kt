package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

/**
 * Объект Склад
 */
@Serializable
data class SkladWithFirm(
    val FIELD_KEY: Int,
    val NAME: String,
    val FK_BD_CENA_BASIC: Int,
)
