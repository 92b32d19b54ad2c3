package ru.melsaro.mterm.common.data

/**
 * Each code carries exactly one DocumentType.
 */
data class CodeData(
    val id: String,
    val name: String,
    val documentType: DocumentType,
)
