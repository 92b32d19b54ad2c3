package ru.melsaro.mterm.common.data

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Класс для переноса данных о шапке документа
 * A class for transferring document header data
 */
data class HeaderItemData(
    @Embedded
    val headerData: HeaderData,
    @Relation(parentColumn = "contractorId", entityColumn = "id")
    val contractorData: ContractorData?,
    @Relation(parentColumn = "codeId", entityColumn = "id")
    val codeData: CodeData?
)
