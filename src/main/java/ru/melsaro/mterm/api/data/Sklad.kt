/*
 * A kotlinx-serializable record; REVISION_COUNT defaults to null, so decoded input may leave that
 * key out.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class Sklad(
    val FIELD_KEY: Int,
    val NAME: String,
    val FK_BD_CENA_BASIC: Int,
    val REVISION_COUNT: Int? = null
)
