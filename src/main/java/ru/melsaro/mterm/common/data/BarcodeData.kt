package ru.melsaro.mterm.common.data

import java.math.BigDecimal

/**
 * count is nullable, so readers must handle a barcode without a quantity.
 */
data class BarcodeData(
    val id: String,
    val productId: String,
    val data: String,
    val count: BigDecimal?,
    val isLocal: Boolean,
)
