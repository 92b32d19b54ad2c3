package ru.melsaro.mterm.api.data

import kotlinx.serialization.Serializable

/**
 * Объект Склад с количеством ревизий
 */
@Serializable
data class SkladWithRevision(
    val FIELD_KEY: Int,
    val NAME: String,
    val REVISION_COUNT: Int
)
