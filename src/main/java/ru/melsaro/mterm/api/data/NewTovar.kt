/*
 * Serializable record of one integer key and three strings: NAME, ED_IZM_NAME, SCANCOD.
 */
package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

@Serializable
data class NewTovar(
    val FIELD_KEY : Int,
    val NAME : String,
    val ED_IZM_NAME : String,
    val SCANCOD : String
)
