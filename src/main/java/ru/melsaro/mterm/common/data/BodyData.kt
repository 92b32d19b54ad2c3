/*
 * Room row in the body table: one product line of a document under header_id, with a price and
 * quantities.
 */
package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

@Entity(tableName = "body")
data class BodyData(
    @PrimaryKey @ColumnInfo(name = "user_id")
    val id: String,
    @ColumnInfo(name = "header_id")
    val documentId: String,
    @ColumnInfo(name = "product_id")
    val productId: String,
    val price: BigDecimal,
    val totalCount: BigDecimal,
    var baseCount: BigDecimal,
    var count: BigDecimal,
    @ColumnInfo(name = "modified")
    var isModified: Boolean,
    @ColumnInfo(name = "local")
    val isLocal: Boolean,
)
