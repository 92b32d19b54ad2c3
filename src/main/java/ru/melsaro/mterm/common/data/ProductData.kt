package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * Класс для переноса данных о базовом товаре
 * A class for transferring basic product data
 */
@Entity(tableName = "product")
data class ProductData(
        @PrimaryKey @ColumnInfo(name = "user_id")
        val id: String,
        @ColumnInfo(name = "group_id")
        val groupId: String?,
        val name: String,
        val unit: String,
        val accuracy: Int,
        val lastPrice: BigDecimal?,
        @ColumnInfo(name = "local")
        val isLocal: Boolean
)
