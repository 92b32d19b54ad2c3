/*
 * Declares a serializable record whose nullable properties may be null, while the others must be
 * present when decoded.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

/**
 * Serialized keys match these property names exactly, since no SerialName annotation renames them.
 */
@Serializable
data class Tovar(
    val FIELD_KEY: Int,
    val NAME: String,
    val ED_IZM_NAME: String,
    val ACCURACY: Int,
    val ARTICUL: String?,
    val GRP_LB: Int,
    val GRP_RB: Int,
    val LAST_CENA_PR: String?,
    val FK_GRT: Int?
)
