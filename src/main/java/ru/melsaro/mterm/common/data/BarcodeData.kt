/*
 * Room row in the barcode table that ties one code string to a product id, with an optional
 * quantity and a local flag.
 */
package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

@Entity(tableName = "barcode")
data class BarcodeData(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "product_id")
    val productId: String,
    val data: String,
    val count: BigDecimal?,
    @ColumnInfo(name = "local")
    val isLocal: Boolean,
)
