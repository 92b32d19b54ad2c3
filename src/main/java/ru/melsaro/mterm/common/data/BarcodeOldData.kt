package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * The earlier shape of BarcodeData, kept in its own barcode_old table.
 */
@Entity(tableName = "barcode_old")
data class BarcodeOldData(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "product_id")
    val productId: String,
    val data: String,
    val count: BigDecimal?,
    @ColumnInfo(name = "local")
    val isLocal: Boolean,
)
