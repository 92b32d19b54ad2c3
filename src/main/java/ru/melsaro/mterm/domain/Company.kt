/*
 * Bridges the remote Mercury service, a barcode lookup service and the local Room database. The
 * request functions fetch a remote list, map each record to the app's data classes, save the
 * result through the matching DAO and return it. synchronization pushes local work upward in a
 * fixed order: new products, then new document headers, then their bodies, then edits to existing
 * documents. It then hands over to synchronizeAll inside one transaction. The private map
 * functions convert in both directions, with ids kept as strings locally and as Ints on the wire,
 * so any id sent upstream must be numeric.
 */
package ru.melsaro.mterm.domain

import androidx.room.withTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import ru.melsaro.mterm.api.BarcodeApi
import ru.melsaro.mterm.api.MercuryApi
import ru.melsaro.mterm.api.data.CodPrih
import ru.melsaro.mterm.api.data.EdIzm
import ru.melsaro.mterm.api.data.GroupTovar
import ru.melsaro.mterm.api.data.NewPrihodBody
import ru.melsaro.mterm.api.data.NewRashodBody
import ru.melsaro.mterm.api.data.NewTovar
import ru.melsaro.mterm.api.data.Price
import ru.melsaro.mterm.api.data.PrihodBody
import ru.melsaro.mterm.api.data.PrihodHeader
import ru.melsaro.mterm.api.data.RashodBody
import ru.melsaro.mterm.api.data.RashodHeader
import ru.melsaro.mterm.api.data.RevisionBody
import ru.melsaro.mterm.api.data.RevisionHeader
import ru.melsaro.mterm.api.data.Scancod
import ru.melsaro.mterm.api.data.SkladWithFirm
import ru.melsaro.mterm.api.data.Tovar
import ru.melsaro.mterm.common.data.BarcodeData
import ru.melsaro.mterm.common.data.BodyData
import ru.melsaro.mterm.common.data.CodeData
import ru.melsaro.mterm.common.data.ContractorData
import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.common.data.HeaderData
import ru.melsaro.mterm.common.data.PriceData
import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.common.data.ProductUnitData
import ru.melsaro.mterm.common.data.StoreData
import ru.melsaro.mterm.common.errors.CustomProductNameException
import ru.melsaro.mterm.dao.CodeDao
import ru.melsaro.mterm.dao.ContractorDao
import ru.melsaro.mterm.dao.DocumentDao
import ru.melsaro.mterm.dao.MercuryDatabase
import ru.melsaro.mterm.dao.PriceDao
import ru.melsaro.mterm.dao.ProductDao
import ru.melsaro.mterm.dao.StoreDao
import ru.melsaro.mterm.dao.entity.StoreEntity
import ru.melsaro.mterm.ui.isTrue
import ru.melsaro.mterm.ui.toDottedString
import java.math.BigDecimal
import java.util.UUID

/**
 * The APIs and the database stay private, while the DAOs are internal, so other code in the module
 * can reach them directly.
 */
class Company(
    private val mercuryApi: MercuryApi,
    private val barcodeApi: BarcodeApi,
    private val mercuryDatabase: MercuryDatabase,
    internal val storeDao: StoreDao,
    internal val productDao: ProductDao,
    internal val contractorDao: ContractorDao,
    internal val codeDao: CodeDao,
    internal val documentDao: DocumentDao,
    internal val priceDao: PriceDao,
) {

    suspend fun getStoreDataList(): List<StoreData> = storeDao.getStoreDataList()

    suspend fun getGroupDataList(): List<GroupData> = productDao.getGroupDataList()

    /**
     * The list is sorted by name here in memory, not by the DAO query.
     */
    suspend fun getContractorDataList(): List<ContractorData> =
        contractorDao.getContractorDataList().sortedBy { contractorData -> contractorData.name }

    /**
     * The DAO filters by document type, and the result is then sorted by name in memory.
     */
    suspend fun getCodeDataList(documentType: DocumentType): List<CodeData> =
        codeDao.getCodeDataList(documentType).sortedBy { codeData -> codeData.name }

    /**
     * Resolves a display name, creates a local product and a local barcode with random UUID ids,
     * and stores both. Their isLocal flag is what synchronization later uses to find and upload
     * them.
     */
    suspend fun createProductDataByBarcode(
        barcode: String,
        customName: String?,
    ): ProductData {
        // A non-null customName wins outright. Otherwise the lookup text is split into trimmed,
        // non-blank lines. For example, " Milk\n\n 1L bottle " becomes ["Milk", "1L bottle"]: two
        // candidates, so CustomProductNameException carries them to the caller, which can call
        // again with customName set. One line becomes the name, and no lines falls back to the
        // barcode itself.
        val fixedName = customName ?: try {
            barcodeApi.getScanSimple(barcode)
                .trim()
                .split("\n")
                .map(String::trim)
                .filter(String::isNotEmpty)
        } catch (e: Exception) {
            // Any failure of the lookup is swallowed here, so a network error ends up naming the
            // product after its barcode.
            emptyList()
        }.let { nameList ->
            when {
                nameList.size == 1 -> nameList.first()
                nameList.size > 1 -> throw CustomProductNameException(barcode, nameList)
                else -> barcode
            }
        }
        // The unit is the first unit the DAO returns, or an empty string when none is stored. The
        // UUID id is not numeric, so this product must go through uploadProductData, which assigns
        // a server id, before any mapper calls toInt on it.
        val productData = ProductData(
            id = UUID.randomUUID().toString(),
            groupId = null,
            name = fixedName,
            unit = productDao.getProductUnits().firstOrNull()?.name.orEmpty(),
            accuracy = 0,
            lastPrice = null,
            isLocal = true,
        )
        // The barcode is marked local, and uploadProductData looks up exactly such a barcode to
        // send along with the product.
        val newBarcodeData = BarcodeData(
            id = UUID.randomUUID().toString(),
            productId = productData.id,
            data = barcode,
            count = null,
            isLocal = true,
        )
        // The two saves are separate calls with no transaction around them, and the product is
        // written first.
        productDao.saveProductList(listOf(productData))
        productDao.saveBarcodeList(listOf(newBarcodeData))

        return productData
    }

    /**
     * Each send tells the collector which stage is starting. The order matters: products get
     * server ids before bodies are uploaded, so productId values in bodies are numeric; headers
     * get server ids and bodies are relinked to them before any body is sent. An exception from
     * any call ends the flow and skips every later stage.
     */
    fun synchronization(): Flow<SynchronizationStep> = channelFlow {
        send(SynchronizationStep.RegisterNewProducts)
        // For each local product, the server assigns a new id, and both the product row and every
        // document body that pointed at the old UUID are rewritten to it.
        productDao.getLocalProductList().forEach { productData ->
            val newProductId = uploadProductData(productData)

            productDao.updateProductLocalId(
                id = productData.id,
                newId = newProductId,
            )
            documentDao.updateProductId(
                id = productData.id,
                newId = newProductId,
            )
        }
        send(SynchronizationStep.RegisterNewIncomeDocuments)
        // Each local income header gets a server id. The header row and its bodies are moved to
        // that id, and the modified flag is cleared, so the later upload pass does not put the
        // same header again.
        documentDao.getLocalHeaderData(documentType = DocumentType.INCOME).forEach { headerData ->
            val newHeaderId = uploadIncomeHeaderData(headerData = headerData)

            documentDao.updateHeaderLocalId(
                id = headerData.id,
                newId = newHeaderId,
            )
            documentDao.updateBodyHeaderId(
                id = headerData.id,
                newId = newHeaderId,
            )
            documentDao.updateHeaderModified(
                id = newHeaderId,
                isModified = false,
            )
        }
        // compareTo is used rather than equals because BigDecimal equals also compares scale, so
        // "0.00" would not equal ZERO. Bodies with a zero count are not sent here and keep their
        // local id.
        documentDao.getLocalBodyData(documentType = DocumentType.INCOME).forEach { body ->
            if (body.count.compareTo(BigDecimal.ZERO) != 0) {
                val newBodyId = uploadIncomeBodyData(bodyData = body)

                // The body row takes the key returned by the server and is then marked unmodified,
                // so the later upload pass skips it.
                documentDao.updateBodyLocalId(
                    id = body.id,
                    newId = newBodyId,
                )
                documentDao.updateBodyModified(
                    id = newBodyId,
                    isModified = false,
                )
            }
        }
        // Repeats the header and body steps above for outgoing documents, using the Rashod
        // endpoints.
        send(SynchronizationStep.RegisterNewOutgoingDocuments)
        documentDao.getLocalHeaderData(documentType = DocumentType.OUTGOING).forEach { headerData ->
            val newHeaderId = uploadOutgoingHeaderData(headerData = headerData)

            documentDao.updateHeaderLocalId(
                id = headerData.id,
                newId = newHeaderId,
            )
            documentDao.updateBodyHeaderId(
                id = headerData.id,
                newId = newHeaderId,
            )
            documentDao.updateHeaderModified(
                id = newHeaderId,
                isModified = false,
            )
        }
        documentDao.getLocalBodyData(documentType = DocumentType.OUTGOING).forEach { body ->
            if (body.count.compareTo(BigDecimal.ZERO) != 0) {
                val newBodyId = uploadOutgoingBodyData(bodyData = body)

                documentDao.updateBodyLocalId(
                    id = body.id,
                    newId = newBodyId,
                )
                documentDao.updateBodyModified(
                    id = newBodyId,
                    isModified = false,
                )
            }
        }

        // Read once, after the local uploads, so it already holds the renamed headers with their
        // modified flag cleared.
        val allHeaderDataList = documentDao.getAllHeaderData()

        send(SynchronizationStep.UploadIncomeDocuments)
        allHeaderDataList
            .filter { headerData -> headerData.documentType == DocumentType.INCOME }
            .forEach { headerData ->
                if (headerData.isModified) {
                    mercuryApi.putPrihodHeader(
                        headers = listOf(mapToPrihodHeader(header = headerData)),
                    )
                }

                documentDao.updateHeaderModified(
                    id = headerData.id,
                    isModified = false,
                )
                // Only edited bodies are sent, and only if baseCount or count is non-zero. A row
                // with both at zero, for example, is left out and keeps its modified flag.
                val bodyList: List<PrihodBody> = documentDao.getBodyDataList(documentId = headerData.id)
                    .filter(BodyData::isModified)
                    .filter { bodyData ->
                        bodyData.baseCount.compareTo(BigDecimal.ZERO) != 0 || bodyData.count.compareTo(BigDecimal.ZERO) != 0
                    }
                    .map(::mapToPrihodBody)
                if (bodyList.isNotEmpty()) {
                    // All of this document's bodies go up in one call. The flags are cleared only
                    // after that call returns, inside a single transaction, so a failed put leaves
                    // every row still marked as modified.
                    mercuryApi.putPrihodBodys(bodyList = bodyList)

                    mercuryDatabase.withTransaction {
                        bodyList.forEach { body ->
                            documentDao.updateBodyModified(
                                id = body.FIELD_KEY.toString(),
                                isModified = false,
                            )
                        }
                    }
                }
            }

        // Same pass for outgoing documents, using the Rashod put endpoints.
        send(SynchronizationStep.UploadOutgoingDocuments)
        allHeaderDataList
            .filter { headerData -> headerData.documentType == DocumentType.OUTGOING }
            .forEach { headerData ->
                if (headerData.isModified) {
                    mercuryApi.putRashodHeader(
                        headers = listOf(mapToRashodHeader(header = headerData)),
                    )
                }

                documentDao.updateHeaderModified(
                    id = headerData.id,
                    isModified = false,
                )
                val bodyList: List<RashodBody> = documentDao.getBodyDataList(documentId = headerData.id)
                    .filter(BodyData::isModified)
                    .filter { bodyData ->
                        bodyData.baseCount.compareTo(BigDecimal.ZERO) != 0 || bodyData.count.compareTo(BigDecimal.ZERO) != 0
                    }
                    .map(::mapToRashodBody)
                if (bodyList.isNotEmpty()) {
                    mercuryApi.putRashodBodys(
                        bodyList = bodyList,
                    )

                    mercuryDatabase.withTransaction {
                        bodyList.forEach { body ->
                            documentDao.updateBodyModified(
                                id = body.FIELD_KEY.toString(),
                                isModified = false,
                            )
                        }
                    }
                }
            }

        // Inventory headers are never uploaded; only their edited bodies are put, and only those
        // body flags are cleared.
        send(SynchronizationStep.UploadInventoryDocuments)
        allHeaderDataList
            .filter { headerData -> headerData.documentType == DocumentType.INVENTORY }
            .forEach { headerData ->
                val bodyList: List<RevisionBody> = documentDao.getBodyDataList(documentId = headerData.id)
                    .filter(BodyData::isModified)
                    .filter { bodyData ->
                        bodyData.baseCount.compareTo(BigDecimal.ZERO) != 0 || bodyData.count.compareTo(BigDecimal.ZERO) != 0
                    }
                    .map(::mapToInventoryBody)
                if (bodyList.isNotEmpty()) {
                    mercuryApi.putRevisionBodys(bodyList = bodyList)

                    mercuryDatabase.withTransaction {
                        bodyList.forEach { body ->
                            documentDao.updateBodyModified(
                                id = body.FIELD_KEY.toString(),
                                isModified = false,
                            )
                        }
                    }
                }
            }

        // Runs synchronizeAll inside one Room transaction and passes it this channelFlow's
        // producer scope.
        mercuryDatabase.withTransaction { synchronizeAll(scope = this@channelFlow) }
    }

    /**
     * The product must have at least one local barcode, because first with a predicate throws
     * NoSuchElementException when none matches. The id comes from the first row of getTovarGenId
     * and is put into a copy of the product before posting; the local row is renamed by the
     * caller, not here.
     */
    private suspend fun uploadProductData(productData: ProductData): String {
        val localBarcode = productDao.getBarcodeByProductId(productId = productData.id).first { barcodeData ->
            barcodeData.isLocal
        }.data
        val newProductId = mercuryApi.getTovarGenId().first().FIELD_KEY.toString()

        mercuryApi.postTovar(
            newTovars = listOf(
                mapToNewTovar(
                    productData = productData.copy(id = newProductId),
                    barcode = localBarcode,
                ),
            ),
        )

        return newProductId
    }

    /**
     * The server assigns the body key itself, which is read from the first returned row. An empty
     * response throws from first().
     */
    private suspend fun uploadIncomeBodyData(bodyData: BodyData): String {
        return mercuryApi.putNewPrihodBodys(
            bodyList = listOf(mapToNewPrihodBody(body = bodyData)),
        ).first().FIELD_KEY.toString()
    }

    private suspend fun uploadOutgoingBodyData(bodyData: BodyData): String {
        return mercuryApi.putNewRashodBodys(
            bodyList = listOf(mapToNewRashodBody(body = bodyData)),
        ).first().FIELD_KEY.toString()
    }

    /**
     * First reserves a header key, then posts a copy of the header carrying that key. The local
     * row keeps its old id until the caller renames it.
     */
    private suspend fun uploadIncomeHeaderData(headerData: HeaderData): String {
        val newHeaderId = mercuryApi.getPrihodHeaderGenId().first().FIELD_KEY.toString()

        mercuryApi.postPrihodHeader(
            headers = listOf(mapToPrihodHeader(header = headerData.copy(id = newHeaderId))),
        )

        return newHeaderId
    }

    private suspend fun uploadOutgoingHeaderData(headerData: HeaderData): String {
        val newHeaderId = mercuryApi.getRashodHeaderGenId().first().FIELD_KEY.toString()

        mercuryApi.postRashodHeader(
            headers = listOf(mapToRashodHeader(header = headerData.copy(id = newHeaderId))),
        )

        return newHeaderId
    }

    /**
     * The document id is parsed with toInt, so a non-numeric id such as a local UUID throws
     * NumberFormatException before any request is made. The fetched bodies are saved and also
     * returned.
     */
    internal suspend fun requestInventoryBodyDataList(inventoryId: String): List<BodyData> {
        return mercuryApi.getRevisionBodyByKey(fieldKey = inventoryId.toInt()).map(::mapToBodyData).also { bodyList ->
            documentDao.saveBodyList(bodyList = bodyList)
        }
    }

    internal suspend fun requestIncomeBodyDataList(documentId: String): List<BodyData> {
        return mercuryApi.getPrihodBodyByKey(fieldKey = documentId.toInt()).map(::mapToBodyData).also { bodyList ->
            documentDao.saveBodyList(bodyList = bodyList)
        }
    }

    internal suspend fun requestOutgoingBodyDataList(documentId: String): List<BodyData> {
        return mercuryApi.getRashodBodyByKey(fieldKey = documentId.toInt()).map(::mapToBodyData).also { bodyList ->
            documentDao.saveBodyList(bodyList = bodyList)
        }
    }

    /**
     * The server headers pass through mapToHeaderData, which keeps any locally edited header as it
     * is instead of overwriting it with server data.
     */
    internal suspend fun requestIncomeDocumentList(storeId: String): List<HeaderData> {
        return mercuryApi.getPrihodHeaderBySklad(fieldKey = storeId.toInt()).map { header -> mapToHeaderData(header = header) }.also { headerList ->
            documentDao.saveHeaderDataList(headerList = headerList)
        }
    }

    internal suspend fun requestOutgoingDocumentList(storeId: String): List<HeaderData> {
        return mercuryApi.getRashodHeaderBySklad(fieldKey = storeId.toInt()).map { header -> mapToHeaderData(header = header) }.also { headerList ->
            documentDao.saveHeaderDataList(headerList = headerList)
        }
    }

    internal suspend fun requestInventoryList(storeId: String): List<HeaderData> {
        return mercuryApi.getRevisionHeaderBySklad(fieldKey = storeId.toInt()).map { header -> mapToHeaderData(header = header) }.also { headerList ->
            documentDao.saveHeaderDataList(headerList = headerList)
        }
    }

    /**
     * The income and outgoing counts are always 0 here, and a missing REVISION_COUNT becomes 0.
     * Only id, name and priceId are persisted, so these counts never reach StoreEntity.
     */
    internal suspend fun requestStoreDataList(): List<StoreData> {
        return mercuryApi.getSklad().map { sklad ->
            StoreData(
                id = sklad.FIELD_KEY.toString(),
                name = sklad.NAME,
                priceId = sklad.FK_BD_CENA_BASIC.toString(),
                revisionCount = sklad.REVISION_COUNT ?: 0,
                incomeCount = 0,
                outgoingCount = 0,
            )
        }.also { storeList ->
            storeDao.saveStoreEntityList(
                storeEntityList = storeList.map { storeData ->
                    StoreEntity(
                        id = storeData.id,
                        name = storeData.name,
                        priceId = storeData.priceId,
                    )
                },
            )
        }
    }

    /**
     * The price list key is sent as an Int, and the converted rows are saved through priceDao.
     */
    internal suspend fun requestPrice(id: String): List<PriceData> {
        return mercuryApi.getPrice(id = id.toInt()).map { price -> price.toPriceData() }.also { priceList ->
            priceDao.savePriceList(priceList = priceList)
        }
    }

    internal suspend fun requestContractorDataList(): List<ContractorData> {
        return mercuryApi.getSkladWithFirm().map(::mapToContractorData).also { contractorList ->
            contractorDao.saveContractorList(contractorList = contractorList)
        }
    }

    internal suspend fun requestIncomeCodeDataList(): List<CodeData> {
        return mercuryApi.getPrihodCodPrih().map(::mapToIncomeCode).also { codePrihList ->
            codeDao.saveCodeDataList(codeDataList = codePrihList)
        }
    }

    internal suspend fun requestOutgoingCodeDataList(): List<CodeData> {
        return mercuryApi.getRashodCodPrih().map(::mapToOutgoingCode).also { codePrihList ->
            codeDao.saveCodeDataList(codeDataList = codePrihList)
        }
    }

    /**
     * Groups whose key is 0 are dropped. mapToGroupData also turns a parent of 0 into null, so no
     * saved group refers to the dropped key.
     */
    internal suspend fun requestGroupDataList(): List<GroupData> {
        return mercuryApi.getGroupTovar()
            .filter { groupTovar ->
                groupTovar.FIELD_KEY != 0
            }
            .map(::mapToGroupData)
            .also { groupDataList ->
                productDao.saveGroupList(groupDataList = groupDataList)
            }
    }

    internal suspend fun requestProductDataList(): List<ProductData> {
        return mercuryApi.getTovar().map(::mapToProductData).also { productList ->
            productDao.saveProductList(productList = productList)
        }
    }

    internal suspend fun requestProductUnitDataList(): List<ProductUnitData> {
        return mercuryApi.getEdIzm().map(::mapToProductUnitData).also { edIzmList ->
            productDao.saveProductUnitList(productUnitList = edIzmList)
        }
    }

    internal suspend fun requestBarcodeDataList(): List<BarcodeData> {
        return mercuryApi.getScancod().map(::mapToBarcodeData).also { scancodList ->
            productDao.saveBarcodeList(barcodeList = scancodList)
        }
    }

    /**
     * A group key of 0 or null is stored as no group.
     */
    private fun mapToProductData(tovar: Tovar): ProductData {
        val groupId = tovar.FK_GRT.let { if (it != 0) it?.toString() else null }
        return ProductData(
            id = tovar.FIELD_KEY.toString(),
            groupId = groupId,
            name = tovar.NAME,
            unit = tovar.ED_IZM_NAME,
            accuracy = tovar.ACCURACY,
            lastPrice = tovar.LAST_CENA_PR?.toBigDecimal(),
            isLocal = false,
        )
    }

    /**
     * A COL of 0 becomes a null count rather than zero.
     */
    private fun mapToBarcodeData(scancod: Scancod): BarcodeData {
        return BarcodeData(
            id = scancod.FIELD_KEY.toString(),
            productId = scancod.FK_BD_TOVAR.toString(),
            data = scancod.SCANCOD,
            count = scancod.COL.takeIf { it != 0 }?.toBigDecimal(),
            isLocal = false,
        )
    }

    private fun mapToGroupData(groupTovar: GroupTovar): GroupData {
        val groupId = groupTovar.FIELD_KEY.toString()
        val parentId = groupTovar.PARENT.let { parent ->
            if (parent != 0) parent?.toString() else null
        }
        return GroupData(
            id = groupId,
            groupId = parentId,
            name = groupTovar.NAME,
        )
    }

    private fun mapToContractorData(skladWithFirm: SkladWithFirm): ContractorData {
        return ContractorData(
            id = skladWithFirm.FIELD_KEY.toString(),
            name = skladWithFirm.NAME,
        )
    }

    private fun mapToIncomeCode(codPrih: CodPrih): CodeData {
        return CodeData(
            id = codPrih.FIELD_KEY.toString(),
            name = codPrih.NAME,
            documentType = DocumentType.INCOME,
        )
    }

    private fun mapToOutgoingCode(codPrih: CodPrih): CodeData {
        return CodeData(
            id = codPrih.FIELD_KEY.toString(),
            name = codPrih.NAME,
            documentType = DocumentType.OUTGOING,
        )
    }

    /**
     * If a local header exists and is modified, it is returned unchanged, so a refresh cannot
     * overwrite edits that have not been sent. Otherwise a fresh header is built that keeps the
     * local documentState, or NEW if there is none. Both dates are parsed with
     * MercuryApi.DATE_FORMAT and throw if the text does not match it.
     */
    private suspend fun mapToHeaderData(header: PrihodHeader): HeaderData {
        val existingHeaderData = documentDao.getHeaderData(documentId = header.FIELD_KEY.toString())

        if (existingHeaderData?.isModified.isTrue()) {
            return existingHeaderData!!
        }

        return HeaderData(
            id = header.FIELD_KEY.toString(),
            storeId = header.FK_BD_FIRM.toString(),
            number = header.NOMER_PRIH.toString(),
            documentDate = LocalDate.parse(
                header.DATE_PRIH,
                DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT),
            ),
            date = LocalDate.parse(
                header.DATE_NAKL,
                DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT),
            ),
            documentState = existingHeaderData?.documentState ?: DocumentState.NEW,
            documentType = DocumentType.INCOME,
            isModified = false,
            isLocal = false,
            codeId = header.COD_PRIH,
            contractorId = header.FK_SUPPLIER?.toString(),
            total = header.SUM_WITH_NDS.toBigDecimal(),
            documentNumber = header.NOMER_NAKL,
        )
    }

    /**
     * Works the same way for outgoing headers. Here a null SUMMA becomes a total of zero.
     */
    private suspend fun mapToHeaderData(header: RashodHeader): HeaderData {
        val existingHeaderData = documentDao.getHeaderData(documentId = header.FIELD_KEY.toString())

        if (existingHeaderData?.isModified.isTrue()) {
            return existingHeaderData!!
        }

        return HeaderData(
            id = header.FIELD_KEY.toString(),
            storeId = header.FK_BD_FIRM.toString(),
            number = header.NOMER_RASH.toString(),
            documentDate = LocalDate.parse(
                header.DATE_RASH,
                DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT),
            ),
            date = LocalDate.parse(
                header.DATE_NAKL,
                DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT),
            ),
            documentState = existingHeaderData?.documentState ?: DocumentState.NEW,
            documentType = DocumentType.OUTGOING,
            isModified = false,
            isLocal = false,
            codeId = header.COD_RASH,
            contractorId = header.FK_RECIPIENT?.toString(),
            total = header.SUMMA?.toBigDecimal() ?: BigDecimal("0"),
            documentNumber = header.NOMER_NAKL,
        )
    }

    /**
     * Inventory headers carry no code, contractor, total or document number.
     */
    private suspend fun mapToHeaderData(header: RevisionHeader): HeaderData {
        val existingHeaderData = documentDao.getHeaderData(documentId = header.FIELD_KEY.toString())

        if (existingHeaderData?.isModified.isTrue()) {
            return existingHeaderData!!
        }

        return HeaderData(
            id = header.FIELD_KEY.toString(),
            storeId = header.FK_BD_FIRM.toString(),
            number = header.NOMER_REV.toString(),
            documentDate = LocalDate.parse(
                header.DATE_REV,
                DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT),
            ),
            date = LocalDate.parse(
                header.DATE_FROM,
                DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT),
            ),
            documentState = existingHeaderData?.documentState ?: DocumentState.NEW,
            documentType = DocumentType.INVENTORY,
            isModified = existingHeaderData?.isModified.isTrue(),
            isLocal = false,
        )
    }

    /**
     * count, baseCount and totalCount all start from CNT_OLD, with null read as "0"; CNT is not
     * read.
     */
    private fun mapToBodyData(prihodBody: PrihodBody): BodyData {
        return BodyData(
            id = prihodBody.FIELD_KEY.toString(),
            documentId = prihodBody.FK_BD_1.toString(),
            productId = prihodBody.FK_BD_TOVAR.toString(),
            price = prihodBody.CENA_PR_WITH_NDS.toBigDecimal(),
            count = (prihodBody.CNT_OLD ?: "0").toBigDecimal(),
            baseCount = (prihodBody.CNT_OLD ?: "0").toBigDecimal(),
            totalCount = (prihodBody.CNT_OLD ?: "0").toBigDecimal(),
            isModified = false,
            isLocal = false,
        )
    }

    private fun mapToBodyData(rashodBody: RashodBody): BodyData {
        return BodyData(
            id = rashodBody.FIELD_KEY.toString(),
            documentId = rashodBody.FK_BD_2.toString(),
            productId = rashodBody.FK_BD_TOVAR.toString(),
            price = rashodBody.CENA_WITH_NDS.toBigDecimal(),
            count = (rashodBody.CNT_OLD ?: "0").toBigDecimal(),
            baseCount = (rashodBody.CNT_OLD ?: "0").toBigDecimal(),
            totalCount = (rashodBody.CNT_OLD ?: "0").toBigDecimal(),
            isModified = false,
            isLocal = false,
        )
    }

    /**
     * Unlike the income and outgoing mappers, count comes from COUNT_11, while baseCount and
     * totalCount come from COUNT_OLD.
     */
    private fun mapToBodyData(revisionBody: RevisionBody): BodyData {
        return BodyData(
            id = revisionBody.FIELD_KEY.toString(),
            documentId = revisionBody.FK_BD_9.toString(),
            productId = revisionBody.FK_BD_TOVAR.toString(),
            price = revisionBody.CENA.toBigDecimal(),
            count = (revisionBody.COUNT_11 ?: "0").toBigDecimal(),
            baseCount = (revisionBody.COUNT_OLD ?: "0").toBigDecimal(),
            totalCount = (revisionBody.COUNT_OLD ?: "0").toBigDecimal(),
            isModified = false,
            isLocal = false,
        )
    }

    /**
     * Every id is parsed with toInt, so this only works after the header and its store and
     * contractor have numeric ids. A null total is sent as "0.0".
     */
    private fun mapToPrihodHeader(header: HeaderData): PrihodHeader {
        return PrihodHeader(
            FIELD_KEY = header.id.toInt(),
            FK_BD_FIRM = header.storeId.toInt(),
            FK_SUPPLIER = header.contractorId?.toInt(),
            COD_PRIH = header.codeId,
            NOMER_PRIH = header.number.toInt(),
            DATE_PRIH = header.documentDate.toString(DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT)),
            NOMER_NAKL = header.documentNumber,
            DATE_NAKL = header.date.toString(DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT)),
            SUM_WITH_NDS = header.total?.let(BigDecimal::toDottedString) ?: "0.0",
        )
    }

    private fun mapToRashodHeader(header: HeaderData): RashodHeader {
        return RashodHeader(
            FIELD_KEY = header.id.toInt(),
            FK_BD_FIRM = header.storeId.toInt(),
            FK_RECIPIENT = header.contractorId?.toInt(),
            COD_RASH = header.codeId,
            NOMER_RASH = header.number.toInt(),
            DATE_RASH = header.documentDate.toString(DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT)),
            NOMER_NAKL = header.documentNumber,
            DATE_NAKL = header.date.toString(DateTimeFormat.forPattern(MercuryApi.DATE_FORMAT)),
            SUMMA = header.total?.let(BigDecimal::toDottedString) ?: "0.0",
        )
    }

    /**
     * count is sent as CNT_OLD and baseCount as CNT.
     */
    private fun mapToPrihodBody(body: BodyData): PrihodBody {
        return PrihodBody(
            FIELD_KEY = body.id.toInt(),
            FK_BD_1 = body.documentId.toInt(),
            FK_BD_TOVAR = body.productId.toInt(),
            CENA_PR_WITH_NDS = body.price.let(BigDecimal::toDottedString),
            CNT_OLD = body.count.let(BigDecimal::toDottedString),
            CNT = body.baseCount.let(BigDecimal::toDottedString),
        )
    }

    private fun mapToRashodBody(body: BodyData): RashodBody {
        return RashodBody(
            FIELD_KEY = body.id.toInt(),
            FK_BD_2 = body.documentId.toInt(),
            FK_BD_TOVAR = body.productId.toInt(),
            CENA_WITH_NDS = body.price.let(BigDecimal::toDottedString),
            CNT_OLD = body.count.let(BigDecimal::toDottedString),
            CNT = body.baseCount.let(BigDecimal::toDottedString),
        )
    }

    /**
     * FIELD_KEY is left out because the server creates the row and returns its key. Only count is
     * sent, as CNT.
     */
    private fun mapToNewPrihodBody(body: BodyData): NewPrihodBody {
        return NewPrihodBody(
            FK_BD_1 = body.documentId.toInt(),
            FK_BD_TOVAR = body.productId.toInt(),
            CENA_PR_WITH_NDS = body.price.let(BigDecimal::toDottedString),
            CNT = body.count.let(BigDecimal::toDottedString),
        )
    }

    private fun mapToNewRashodBody(body: BodyData): NewRashodBody {
        return NewRashodBody(
            FK_BD_2 = body.documentId.toInt(),
            FK_BD_TOVAR = body.productId.toInt(),
            CENA_WITH_NDS = body.price.let(BigDecimal::toDottedString),
            CNT = body.count.let(BigDecimal::toDottedString),
        )
    }

    /**
     * COUNT_REAL is the difference between the counted and base amounts. For example, count 12
     * with baseCount 10 sends "2", and count 7 with baseCount 10 sends "-3".
     */
    private fun mapToInventoryBody(body: BodyData): RevisionBody {
        return RevisionBody(
            FIELD_KEY = body.id.toInt(),
            FK_BD_9 = body.documentId.toInt(),
            FK_BD_TOVAR = body.productId.toInt(),
            CENA = body.price.let(BigDecimal::toDottedString),
            COUNT_11 = body.totalCount.let(BigDecimal::toDottedString),
            COUNT_REAL = body.count.subtract(body.baseCount).let(BigDecimal::toDottedString),
            COUNT_OLD = body.baseCount.let(BigDecimal::toDottedString),
        )
    }

    private fun mapToProductUnitData(edIzm: EdIzm): ProductUnitData {
        return ProductUnitData(
            id = edIzm.FIELD_KEY.toString(),
            name = edIzm.NAME,
            accuracy = edIzm.ACCURACY,
        )
    }

    /**
     * productData.id must already be the key reserved by getTovarGenId, because toInt would throw
     * on the local UUID.
     */
    private fun mapToNewTovar(productData: ProductData, barcode: String): NewTovar {
        return NewTovar(
            FIELD_KEY = productData.id.toInt(),
            NAME = productData.name,
            ED_IZM_NAME = productData.unit,
            SCANCOD = barcode,
        )
    }

    /**
     * CENA is parsed with toBigDecimal, which throws NumberFormatException on non-numeric text.
     */
    private fun Price.toPriceData(): PriceData {
        return PriceData(
            id = FK_BD_CENA.toString(),
            productId = FK_BD_TOVAR.toString(),
            price = CENA.toBigDecimal(),
        )
    }
}
