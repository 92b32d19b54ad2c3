/*
 * Gives one store, identified by storeId, access to its own data and documents through the DAOs.
 * Store data is fetched lazily from storeDao and cached in storeData, and the secondary
 * constructor fills that cache up front. Document headers are listed with FINISHED ones left out,
 * created with defaults and saved at once, or removed together with their bodies.
 */
package ru.melsaro.mterm.domain

import java.util.UUID

import org.joda.time.LocalDate

import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.HeaderData
import ru.melsaro.mterm.common.data.StoreData
import ru.melsaro.mterm.common.errors.StoreNotFoundException
import ru.melsaro.mterm.dao.CodeDao
import ru.melsaro.mterm.dao.ContractorDao
import ru.melsaro.mterm.dao.DocumentDao
import ru.melsaro.mterm.dao.StoreDao

class Store(
    private val documentDao: DocumentDao,
    private val storeDao: StoreDao,
    private val contractorDao: ContractorDao,
    private val codeDao: CodeDao,
    private val storeId: String,
) {
    constructor(
        documentDao: DocumentDao,
        storeDao: StoreDao,
        contractorDao: ContractorDao,
        codeDao: CodeDao,
        storeData: StoreData
    ) : this(
        documentDao,
        storeDao,
        contractorDao,
        codeDao,
        storeData.id,
    ) {
        // Once storeData is set here, getStoreData returns it without calling storeDao.
        this.storeData = storeData
    }

    private var storeData: StoreData? = null

    /**
     * Returns the cached value if there is one. Otherwise it asks storeDao, caches a non-null
     * result and throws StoreNotFoundException on null. A null result is not cached, so the next
     * call queries again.
     */
    suspend fun getStoreData(): StoreData = storeData ?: storeDao.getStoreData(storeId)
        ?.also { storeData = it }
        ?: throw StoreNotFoundException(storeId)

    suspend fun getHeaderItemDataList(documentType: DocumentType) =
        documentDao.getHeaderItemDataList(
            storeId,
            documentType
        )
            .filter { it.headerData.documentState != DocumentState.FINISHED }
            .sortedBy { it.headerData.id }

    /**
     * The header gets a random UUID string id, number "0" and today for both dates. codeId and
     * contractorId take the id of the first entry in their lists, or null when the list is empty.
     */
    suspend fun createDocument(documentType: DocumentType) = HeaderData(
        id = UUID.randomUUID().toString(),
        storeId = storeId,
        number = "0",
        date = LocalDate.now(),
        documentDate = LocalDate.now(),
        documentState = DocumentState.NEW,
        documentType = documentType,
        isModified = false,
        isLocal = true,
        codeId = codeDao.getCodeDataList(documentType).firstOrNull()?.id,
        contractorId = when (documentType) {
            // Inventory documents never get a contractor, whatever contractors exist.
            DocumentType.INVENTORY -> null
            else -> contractorDao.getContractorDataList().firstOrNull()?.id
        },
    ).also { documentDao.saveHeaderData(it) }

    /**
     * Deletes the bodies with this document id before deleting the header.
     */
    suspend fun removeDocument(id: String) {
        documentDao.deleteBodiesByDocumentId(id)
        documentDao.deleteHeader(id)
    }
}
