package ru.melsaro.mterm.common.data

import kotlinx.serialization.Serializable

/**
 * Counts are var; changing one changes equals and hashCode results.
 */
@Serializable
data class StoreData(
    val id: String,
    val priceId: String,
    val name: String,
    var revisionCount: Int,
    var incomeCount: Int,
    var outgoingCount: Int,
)
