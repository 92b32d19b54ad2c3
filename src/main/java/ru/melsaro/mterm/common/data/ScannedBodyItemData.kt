/*
 * Holds a body item together with a decimal count.
 */
package ru.melsaro.mterm.common.data

import java.math.BigDecimal

/**
 * Data-class equality uses BigDecimal.equals, so counts 1.0 and 1.00 make unequal instances.
 */
data class ScannedBodyItemData(
    val bodyItemData: BodyItemData,
    val count: BigDecimal
)
