package ru.melsaro.mterm.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal
import org.joda.time.LocalDate

/**
 * Класс для переноса данных о заявке
 * A class for transferring request data
 */
@Entity(tableName = "header")
data class HeaderData(
    @PrimaryKey @ColumnInfo(name = "user_id")
    val id: String,
    @ColumnInfo(name = "store_id")
    val storeId: String,
    val number: String,
    val date: LocalDate,
    val documentDate: LocalDate,
    var documentState: DocumentState,
    var documentType: DocumentType,
    @ColumnInfo(name = "modified")
    val isModified: Boolean,
    @ColumnInfo(name = "local")
    val isLocal: Boolean,
    val codeId: String? = null,
    val contractorId: String? = null,
    val total: BigDecimal? = null,
    val documentNumber: String? = null
)
