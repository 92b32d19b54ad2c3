/*
 * Wraps a code id and document type, and loads the matching CodeData through CodeDao only when
 * first asked, keeping it afterwards.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.common.data.CodeData
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.errors.CodeNotFoundException
import ru.melsaro.mterm.dao.CodeDao

class Code(
    private val codeDao: CodeDao, val codeId: String,
    val documentType: DocumentType
) {
    /**
     * Fills the cache up front, so getCodeData returns this data without querying the DAO.
     */
    constructor(codeDao: CodeDao, codeData: CodeData) : this(
        codeDao,
        codeData.id, codeData.documentType
    ) {
        _codeData = codeData
    }

    // Cached after the first successful lookup
    private var _codeData: CodeData? = null

    suspend fun getCodeData(): CodeData {
        if (_codeData != null) return _codeData!!
        // A null lookup throws and leaves the cache empty, so the next call queries again.
        _codeData = codeDao.getCodeDataById(codeId, documentType)
            ?: throw CodeNotFoundException(codeId)
        return _codeData!!
    }
}
