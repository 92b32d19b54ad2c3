package ru.melsaro.mterm.common.data

import java.math.BigDecimal

/**
 * Класс для переноса данных о базовом товаре
 * A class for transferring basic product data
 */
data class ProductData(
        val id: String,
        val groupId: String?,
        val name: String,
        val unit: String,
        val accuracy: Int,
        val lastPrice: BigDecimal?,
        val isLocal: Boolean
)
