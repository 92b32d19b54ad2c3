/*
 * Room row for a product group stored under group_id. A nullable parent_id links the groups into a
 * hierarchy.
 */
package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "product_group")
data class GroupData(
    @PrimaryKey @ColumnInfo(name = "group_id")
    val id: String,
    @ColumnInfo(name = "parent_id")
    val groupId: String?,
    val name: String,
)
