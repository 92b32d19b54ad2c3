package ru.melsaro.mterm.common.data

/**
 * Класс для переноса данных об единицах измерения товара
 * A class for transferring data on product units of measurement
 */
data class ProductUnitData (
        val id: String,
        val name: String,
        val accuracy: Int
)
