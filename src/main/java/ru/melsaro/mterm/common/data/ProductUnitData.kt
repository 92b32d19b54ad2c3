package ru.melsaro.mterm.common.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Класс для переноса данных об единицах измерения товара
 * A class for transferring data on product units of measurement
 */
@Entity(tableName = "product_unit")
data class ProductUnitData (
        @PrimaryKey
        val id: String,
        val name: String,
        val accuracy: Int
)
