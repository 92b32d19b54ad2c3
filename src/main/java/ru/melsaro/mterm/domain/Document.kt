/*
 * Manages one document in local storage, found by id: its header, which is cached in memory after
 * the first read, and its body rows, each tied to a product and its barcodes. Header changes go
 * through setHeaderData, which marks the header modified, saves it and posts a
 * HeaderDataChangedEvent. saveBodyData and removeBodyItemData save a row, recompute the total from
 * every row and then call setHeaderData. A scanned barcode is matched first against rows already
 * in the document; otherwise a new row is built from a product found by exact code, by prefix or
 * as a weight code, or created through the company object. New rows are saved at once with zero
 * counts, and the scanned quantity is returned beside the row instead of being stored in it.
 */
package ru.melsaro.mterm.domain

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import kotlin.math.pow

import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.BodyData
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.common.data.HeaderData
import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.common.data.ScannedBodyItemData
import ru.melsaro.mterm.common.errors.CustomProductNameException
import ru.melsaro.mterm.common.errors.DocumentNotFoundException
import ru.melsaro.mterm.common.errors.PositionNotFoundByBarcodeException
import ru.melsaro.mterm.common.errors.StoreNotFoundException
import ru.melsaro.mterm.common.events.HeaderDataChangedEvent
import ru.melsaro.mterm.common.events.PositionDataListChangedEvent
import ru.melsaro.mterm.dao.DocumentDao
import ru.melsaro.mterm.dao.PriceDao
import ru.melsaro.mterm.dao.ProductDao
import ru.melsaro.mterm.dao.StoreDao
import ru.melsaro.mterm.ui.isTrue

/**
 * Each instance works on one document id: every DAO read and write below passes documentId, and
 * the header lives in a single cached field that all methods share.
 */
class Document(private val productDao: ProductDao,
               private val documentDao: DocumentDao,
               private val storeDao: StoreDao,
               private val priceDao: PriceDao,
               val documentId: String) {
    /**
     * Lets a caller that already holds the header skip the first DAO load; the cache is filled
     * here and documentId comes from headerData.id.
     */
    constructor(productDao: ProductDao,
                documentDao: DocumentDao,
                storeDao: StoreDao,
                priceDao: PriceDao,
                headerData: HeaderData) : this(productDao, documentDao, storeDao, priceDao, headerData.id) {
        this.headerData = headerData
    }

    /**
     * Null until the first read or write. getHeaderData fills it lazily, setHeaderData and start
     * replace it, and isModified reads it without loading.
     */
    private var headerData: HeaderData? = null

    suspend fun getHeaderData(): HeaderData {
        // A missing header surfaces as DocumentNotFoundException, and the cache stays null, so the
        // next call queries again.
        if (headerData == null) headerData = documentDao.getHeaderData(documentId) ?: throw DocumentNotFoundException(documentId)
        return headerData!!
    }

    suspend fun setHeaderData(headerData: HeaderData) {
        // Every header written through here is flagged modified, whatever the caller passed, so
        // isModified can see it later.
        val data = headerData.copy(isModified = true)
        this.headerData = data
        documentDao.saveHeaderData(data)

        EventBus.sendEvent(HeaderDataChangedEvent(data))
    }

    suspend fun start() {
        // Unlike setHeaderData, only the state changes here; the isModified flag is carried over
        // as loaded.
        val data = getHeaderData().copy(documentState = DocumentState.STARTED)
        documentDao.saveHeaderData(data)

        EventBus.sendEvent(HeaderDataChangedEvent(data)) // тут А НЕ headerData!
        headerData = data
    }

    suspend fun getBodyItemDataList(groupId: String? = null): List<BodyItemData> {
        val data = documentDao.getBodyItemDataList(documentId)
        if (groupId == null) return data
        val groupIdList = getGroupDataListRecursive(productDao.getGroupDataList(), groupId)
        return data.filter { bodyItemData -> bodyItemData.productData.groupId in groupIdList}
    }

    /**
     * Collects groupId plus every descendant, where children are groups whose groupId points at
     * the parent; for groups A, B under A and C under B, asking for A gives [A, B, C].
     */
    private fun getGroupDataListRecursive(allGroupDataList: List<GroupData>, groupId: String): List<String> {
        val groupDataFilteredList = allGroupDataList.filter { groupData -> groupData.groupId == groupId }.map { groupData -> groupData.id }
        return listOf(groupId)  + groupDataFilteredList.flatMap {
            getGroupDataListRecursive(allGroupDataList, it)
        }
    }

    suspend fun findBodyItemDataListByBarcode(barcode: String): List<ScannedBodyItemData> {
        // Row lookups widen step by step, and each later step runs only while nothing has been
        // found yet: the full length first, then 12 for 12–13 character codes, then 7 for 7–8
        // character codes, and finally 7 for codes of 12 or more, which reaches weight codes.
        var bodyItemDataList = documentDao.getBodyItemDataListByBarcodeLength(documentId, barcode, barcode.length)
        if (bodyItemDataList.isEmpty() && (barcode.length in 12..13)) bodyItemDataList = documentDao.getBodyItemDataListByBarcodeLength(documentId, barcode, 12)
        if (bodyItemDataList.isEmpty() && (barcode.length in 7..8)) bodyItemDataList = documentDao.getBodyItemDataListByBarcodeLength(documentId, barcode, 7)
        if (bodyItemDataList.isEmpty() && (barcode.length >= 12)) bodyItemDataList = documentDao.getBodyItemDataListByBarcodeLength(documentId, barcode, 7)

        // For every row, the first barcode that matches decides the quantity. 12–13 character
        // pairs compare their first 12 characters, 7–8 character pairs their first 7, and other
        // pairs must be equal; a barcode without a count means 1.
        var filteredBodyItemDataList = bodyItemDataList.mapNotNull { bodyItemData ->
            bodyItemData.barcodeDataList.firstOrNull { barcodeData ->
                val data = barcodeData.data
                if ((data.length in 12..13) && (barcode.length in 12..13)) data.substring(0, 12) == barcode.substring(0, 12)
                else if ((data.length in 7..8) && (barcode.length in 7..8)) data.substring(0, 7) == barcode.substring(0, 7)
                else data == barcode
            }?.let { Pair(bodyItemData, it)
            }
        }.map { data ->
            ScannedBodyItemData(data.first, data.second.count ?: BigDecimal(1))
        }

        // Код весового товара
        if (filteredBodyItemDataList.isEmpty() && (barcode.length >= 12)) {
            // A weight code carries the product code in characters 0–6 and the weight in
            // characters 7–11, checked only against the rows the last lookup returned. With
            // accuracy 3, "2012345001503" matches rows with barcode "2012345", and weight "00150"
            // gives 150 / 1000 = 0.15.
            val weightString = barcode.substring(7, 12)
            if (weightString.all { it.isDigit() }) {
                val barcodeString = barcode.substring(0, 7)
                filteredBodyItemDataList = bodyItemDataList.filter { bodyItemData ->
                    bodyItemData.barcodeDataList.any { barcodeData -> barcodeData.data == barcodeString }
                }.map { bodyItemData ->
                    ScannedBodyItemData(bodyItemData, BigDecimal(weightString)
                            .setScale(bodyItemData.productData.accuracy, RoundingMode.DOWN)
                            .divide(powerOfTen(bodyItemData.productData.accuracy)))}
            }
        }

        // Callers get an exception rather than an empty list when no row matches.
        if (filteredBodyItemDataList.isEmpty()) throw PositionNotFoundByBarcodeException(barcode)
        return filteredBodyItemDataList
    }

    suspend fun createBodyItemDataByProduct(productData: ProductData): ScannedBodyItemData {
        val barcodeDataList = productDao.getBarcodeByProductId(productData.id)
        val headerData = getHeaderData()
        val storeData = storeDao.getStoreData(headerData.storeId) ?: throw StoreNotFoundException(headerData.storeId)
        // Income documents take the product's last price; other types, or a missing last price,
        // fall back to the store's price list and then to zero.
        val price = (if (headerData.documentType == DocumentType.INCOME) productData.lastPrice else null)
                ?: priceDao.getPrice(storeData.priceId, productData.id)?.price
                ?: BigDecimal.ZERO
        // The row starts with zero counts and is saved before returning, so it stays in the
        // document even if the caller never sets a count.
        val bodyData = BodyData(id = UUID.randomUUID().toString(),
                documentId = documentId,
                productId = productData.id,
                price = price,
                count = BigDecimal.ZERO,
                baseCount = BigDecimal.ZERO,
                totalCount = BigDecimal.ZERO,
                isLocal = true,
                isModified = true)
        documentDao.saveBodyData(bodyData)
        val bodyItemData = BodyItemData(bodyData, productData, barcodeDataList)
        // A row picked by product carries no scanned amount, hence quantity zero.
        return ScannedBodyItemData(bodyItemData, BigDecimal.ZERO)
    }

    @Throws(CustomProductNameException::class)
    suspend fun createBodyItemDataByBarcode(barcode: String, customName: String?): ScannedBodyItemData {
        // поиск товара по бд
        var productData = productDao.getProductByBarcode(barcode)
        // Quantity defaults to 1 and is replaced by the count stored on whichever barcode matched,
        // when that barcode has one.
        var quantity = BigDecimal(1)
        if (productData != null) quantity = productDao.getBarcodeByBarcode(barcode)?.count ?: quantity
        // After the exact barcode, a 12-character prefix is tried for codes of 12 or more, or a
        // 7-character prefix for 7–8 character codes.
        if (productData == null && barcode.length >= 12) {
            productData = productDao.getProductByBarcodeLength(barcode, 12)
            if (productData != null) quantity = productDao.getBarcodeByBarcodeLength(barcode, 12)?.count ?: quantity
        } else if (productData == null && barcode.length in 7..8) {
            productData = productDao.getProductByBarcodeLength(barcode, 7)
            if (productData != null) quantity = productDao.getBarcodeByBarcodeLength(barcode, 7)?.count ?: quantity
        }
        // The last try treats a code of 12 or more as a weight code: the product is found by its
        // first 7 characters, and the quantity comes from characters 7–11 scaled by accuracy, as
        // in findBodyItemDataListByBarcode.
        if (productData == null && barcode.length >= 12) {
            productData = productDao.getProductByBarcodeLength(barcode, 7)
            if (productData != null) {
                val weightString = barcode.substring(7, 12)
                quantity = BigDecimal(weightString)
                        .setScale(productData.accuracy, RoundingMode.DOWN)
                        .divide(powerOfTen(productData.accuracy))
            }
        }

        // создание товара, если он не найден
        productData = productData ?: App.domainProvider.getCompany().createProductDataByBarcode(barcode, customName)

        // From here the steps match createBodyItemDataByProduct, except that the scanned quantity
        // is returned beside the zero-count row.
        val barcodeDataList = productDao.getBarcodeByProductId(productData.id)
        val headerData = getHeaderData()
        val storeData = storeDao.getStoreData(headerData.storeId) ?: throw StoreNotFoundException(headerData.storeId)
        val price = (if (headerData.documentType == DocumentType.INCOME) productData.lastPrice else null)
                ?: priceDao.getPrice(storeData.priceId, productData.id)?.price
                ?: BigDecimal.ZERO
        val bodyData = BodyData(id = UUID.randomUUID().toString(),
                documentId = documentId,
                productId = productData.id,
                price = price,
                count = BigDecimal.ZERO,
                baseCount = BigDecimal.ZERO,
                totalCount = BigDecimal.ZERO,
                isLocal = true,
                isModified = true)
        documentDao.saveBodyData(bodyData)
        val bodyItemData = BodyItemData(bodyData, productData, barcodeDataList)
        return ScannedBodyItemData(bodyItemData, quantity)
    }

    suspend fun saveBodyData(bodyData: BodyData) {
        documentDao.saveBodyData(bodyData) // Сначала сохраняем, потом тягу берем
        // The total is the sum of count × price over every saved row of the document; rows of 3 ×
        // 2.50 and 1 × 4 give 11.50.
        var total = BigDecimal.valueOf(0)
        for (data in documentDao.getBodyDataList(documentId)) {
            total = total.add(data.count.multiply(data.price))
        }
        // Going through setHeaderData marks the header modified, saves it and posts
        // HeaderDataChangedEvent.
        setHeaderData(getHeaderData().copy(total = total))
    }

    suspend fun removeBodyItemData(bodyItemData: BodyItemData) {
        // The row is kept and its count zeroed instead of being deleted. The total below is
        // recomputed from all rows.
        val bodyData = bodyItemData.bodyData.copy(
            count = BigDecimal.ZERO, // кол-во аннулируем - отсюда будет считаться тяга
            isModified = true, // принудительно ставим в modified
        )
        documentDao.saveBodyData(bodyData)
        // Because the row was saved with count zero before this loop, it now adds nothing to the
        // sum.
        var total = BigDecimal.valueOf(0)
        for (data in documentDao.getBodyDataList(documentId)) {
            total = total.add(data.count.multiply(data.price))
        }
        // Two events follow: the header event from setHeaderData, then
        // PositionDataListChangedEvent carrying the header just cached.
        setHeaderData(getHeaderData().copy(total = total))


        // событие
        EventBus.sendEvent(PositionDataListChangedEvent(getHeaderData()))
    }

    /**
     * Uses only the cached header and never loads it, which is why this method needs no suspend.
     */
    fun isModified(list: List<BodyItemData>): Boolean {
        // верно, если заголовок изменён и хотя бы одна позиция изменена
        return headerData?.isModified.isTrue() && list.any { bodyItemData ->
            bodyItemData.bodyData.isModified
        }
    }

    /**
     * Builds 10^power through a Double and its string form; power 3 gives "1000.0", so dividing
     * 150.000 by it yields 0.15.
     */
    private fun powerOfTen(power: Int): BigDecimal {
        return BigDecimal(10.0.pow(power.toDouble()).toString())
    }
}
