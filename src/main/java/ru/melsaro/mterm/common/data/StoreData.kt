/*
 * Defines a row of the Room table "store", keyed by id, which kotlinx.serialization can also
 * encode.
 */
package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * The counts are vars, so a loaded row can be edited in place; the column default of 0 applies
 * only to SQL inserts that omit them, and Kotlin callers must still pass every count.
 */
@Serializable
@Entity(tableName = "store")
data class StoreData(
    @PrimaryKey
    val id: String,
    val priceId: String,
    val name: String,
    @ColumnInfo(defaultValue = "0")
    var revisionCount: Int,
    @ColumnInfo(defaultValue = "0")
    var incomeCount: Int,
    @ColumnInfo(defaultValue = "0")
    var outgoingCount: Int,
)
