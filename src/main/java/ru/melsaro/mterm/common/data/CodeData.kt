/*
 * Room row naming a code. The id and document type together form the key, so an id can repeat
 * across types.
 */
package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "code", primaryKeys = ["id", "document_type"])
data class CodeData(
    val id: String,
    val name: String,
    @ColumnInfo(name = "document_type")
    val documentType: DocumentType,
)
