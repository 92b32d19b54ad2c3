package ru.melsaro.mterm.common.data

import java.math.BigDecimal
import org.joda.time.LocalDate

/**
 * Класс для переноса данных о заявке
 * A class for transferring request data
 */
data class HeaderData(
    val id: String,
    val storeId: String,
    val number: String,
    val date: LocalDate,
    val documentDate: LocalDate,
    var documentState: DocumentState,
    var documentType: DocumentType,
    val isModified: Boolean,
    val isLocal: Boolean,
    val codeId: String? = null,
    val contractorId: String? = null,
    val total: BigDecimal? = null,
    val documentNumber: String? = null
)
