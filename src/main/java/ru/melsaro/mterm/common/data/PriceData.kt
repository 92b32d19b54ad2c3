package ru.melsaro.mterm.common.data

import java.math.BigDecimal

/**
 * Класс для переноса данных о цене товара
 * A class for transferring product price data
 */
data class PriceData(
    val id: String,
    val productId: String,
    val price: BigDecimal
)
