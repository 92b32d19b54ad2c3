package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.math.BigDecimal

/**
 * Класс для переноса данных о цене товара
 * A class for transferring product price data
 */
@Entity(tableName = "price", primaryKeys = ["contractor_id", "product_id"])
data class PriceData(
    @ColumnInfo(name = "contractor_id")
    val id: String,
    @ColumnInfo(name = "product_id")
    val productId: String,
    val price: BigDecimal
)
