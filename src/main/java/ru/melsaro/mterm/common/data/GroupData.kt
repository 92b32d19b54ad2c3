package ru.melsaro.mterm.common.data

/**
 * Unlike id, groupId is nullable, so callers must handle its absence.
 */
data class GroupData(
    val id: String,
    val groupId: String?,
    val name: String,
)
