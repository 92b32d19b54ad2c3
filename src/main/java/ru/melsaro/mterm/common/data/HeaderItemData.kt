package ru.melsaro.mterm.common.data

/**
 * Класс для переноса данных о шапке документа
 * A class for transferring document header data
 */
data class HeaderItemData(
    val headerData: HeaderData,
    val contractorData: ContractorData?,
    val codeData: CodeData?
)
