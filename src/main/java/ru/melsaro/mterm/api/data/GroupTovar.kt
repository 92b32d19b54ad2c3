/*
 * Serializable record with integer FIELD_KEY, LB and RB, a NAME, and a PARENT that may be null.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class GroupTovar(
    val FIELD_KEY: Int,
    val PARENT: Int?,
    val NAME: String,
    val LB: Int,
    val RB: Int
)
