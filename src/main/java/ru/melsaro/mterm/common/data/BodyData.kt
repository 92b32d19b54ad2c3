package ru.melsaro.mterm.common.data

import java.math.BigDecimal

/**
 * baseCount, count and isModified are vars, and mutating them changes equals and hashCode.
 */
data class BodyData(
    val id: String,
    val documentId: String,
    val productId: String,
    val price: BigDecimal,
    val totalCount: BigDecimal,
    var baseCount: BigDecimal,
    var count: BigDecimal,
    var isModified: Boolean,
    val isLocal: Boolean,
)
