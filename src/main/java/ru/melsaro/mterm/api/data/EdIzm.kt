package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

/**
 * Описание единицы измерения
 */
@Serializable
data class EdIzm(
    val FIELD_KEY: Int, //Ключ записи
    val NAME: String, //Наименование единицы измерения
    val ACCURACY: Int //Количество чифров после запятой в количестве
)
