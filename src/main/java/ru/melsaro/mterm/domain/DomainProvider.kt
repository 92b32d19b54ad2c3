/*
 * Builds the app's domain objects, handing each one the DAOs and APIs it needs, and exposes a
 * paged list of products. Every getter constructs a new instance on each call and nothing is
 * cached here, so two calls with the same id give separate objects. The product list is built in
 * two steps when it is collected. First a group id is expanded into that group plus all its
 * descendants. Then products are paged for those ids.
 */
package ru.melsaro.mterm.domain

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import ru.melsaro.mterm.api.BarcodeApi
import ru.melsaro.mterm.api.MercuryApi
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.dao.CodeDao
import ru.melsaro.mterm.dao.ContractorDao
import ru.melsaro.mterm.dao.DocumentDao
import ru.melsaro.mterm.dao.MercuryDatabase
import ru.melsaro.mterm.dao.PriceDao
import ru.melsaro.mterm.dao.ProductDao
import ru.melsaro.mterm.dao.SettingsDao
import ru.melsaro.mterm.dao.StoreDao

/**
 * Holds the shared APIs, database and DAOs. Company receives most of them, while the id-based
 * objects get only the DAOs they use.
 */
class DomainProvider(
    private val mercuryApi: MercuryApi,
    private val barcodeApi: BarcodeApi,
    private val mercuryDatabase: MercuryDatabase,
    private val storeDao: StoreDao,
    private val productDao: ProductDao,
    private val documentDao: DocumentDao,
    private val settingsDao: SettingsDao,
    private val contractorDao: ContractorDao,
    private val codeDao: CodeDao,
    private val priceDao: PriceDao,
) {

    fun getCompany(): Company = Company(
        mercuryApi,
        barcodeApi,
        mercuryDatabase,
        storeDao,
        productDao,
        contractorDao,
        codeDao,
        documentDao,
        priceDao,
    )

    fun getSettings(): Settings = Settings(storeDao, settingsDao)

    fun getDocumentById(documentId: String): Document = Document(
        productDao,
        documentDao,
        storeDao,
        priceDao,
        documentId
    )

    fun getDocumentPositionById(positionId: String): Position = Position(
        documentDao,
        positionId
    )

    fun getProductGroupById(groupId: String): ProductGroup = ProductGroup(
        productDao,
        groupId
    )

    fun getStoreById(storeId: String): Store = Store(
        documentDao,
        storeDao,
        contractorDao,
        codeDao,
        storeId
    )

    fun getContractorById(contractorId: String): Contractor = Contractor(
        contractorDao,
        contractorId
    )

    fun getCodeById(codeId: String, documentType: DocumentType): Code = Code(
        codeDao,
        codeId,
        documentType
    )

    /**
     * A null groupId pages every product; otherwise only products of the group and its nested
     * subgroups are paged.
     */
    fun getProductsPagingFlow(groupId: String?): Flow<PagingData<ProductData>> {

        // Returns the given group id followed by the ids of all its nested subgroups
        fun recursive(groupDataList: List<GroupData>, groupId: String) : List<String> {
            // Direct children are the groups whose groupId equals the parent id. For example, A
            // with children B and C, where B has child D, yields [A, B, D, C], each parent before
            // its subtree.
            val founded = groupDataList.filter { it.groupId == groupId }
            return listOf(groupId) + founded.map { it.id }.flatMap { recursive(groupDataList, it) }
        }

        // The group table is read inside the flow, so the lookup runs on each collection rather
        // than when this method is called.
        return flow {
            val groupDataList = if (groupId == null)
                null
            else
                recursive(productDao.getGroupDataList(), groupId)
            // This upstream emits exactly once, so transformLatest simply switches into the
            // pager's flow of 20-item pages.
            emit(groupDataList)
        }.transformLatest { groupDataList ->
            emitAll(
                Pager(PagingConfig(pageSize = 20)) {
                    // Pager calls this factory for each new PagingSource, so every rebuilt source
                    // uses the same captured id list.
                    if (groupDataList == null)
                        productDao.getProductsSource()
                    else
                        productDao.getProductsSource(groupDataList)
                }.flow
            )
        }
    }
}
