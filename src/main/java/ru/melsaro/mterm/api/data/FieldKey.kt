package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

/**
 * Класс только с полем FIELD_KEY
 */
@Serializable
data class FieldKey(
    val FIELD_KEY: Int //Ключ записи
)
