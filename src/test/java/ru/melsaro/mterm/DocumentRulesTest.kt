package ru.melsaro.mterm

import java.math.BigDecimal
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ru.melsaro.mterm.common.data.ScannedBodyItemData
import ru.melsaro.mterm.common.errors.PositionNotFoundByBarcodeException
import ru.melsaro.mterm.domain.Document

/**
 * The rules under J10–J12, through App.domainProvider on the data synchronized from the stub:
 * barcode matching by length, weight barcodes, a new position's count and price, the totals.
 */
class DocumentRulesTest : AppHarness() {

    @Before
    fun synchronized() = runBlocking { App.domainProvider.getCompany().synchronization().collect() }

    fun document(id: String) = App.domainProvider.getDocumentById(id)

    /** Name, count and price, the count and price without trailing zeros. */
    fun ScannedBodyItemData.shown() = Triple(bodyItemData.productData.name,
        count.stripTrailingZeros().toPlainString(), bodyItemData.bodyData.price.stripTrailingZeros().toPlainString())

    suspend fun Document.found(barcode: String) = try {
        findBodyItemDataListByBarcode(barcode).map { it.shown().let { (name, count) -> name to count } }
    } catch (e: PositionNotFoundByBarcodeException) {
        emptyList()
    }

    @Test
    fun barcodesFindPositionsByTheirLength() = runBlocking {
        val income = document("101") // milk 4607001234562 and pack 14607001234569 of 12, kefir, apples 2200001 (kg)
        // 12 and 13 characters match on the first 12
        assertEquals(listOf("Milk 3.2% 1 l" to "1"), income.found("460700123456"))
        assertEquals(listOf("Milk 3.2% 1 l" to "1"), income.found("4607001234568"))
        // other lengths only exactly; the barcode's own quantity counts
        assertEquals(listOf("Milk 3.2% 1 l" to "12"), income.found("14607001234569"))
        assertEquals(emptyList<Any>(), income.found("14607001234560"))
        // a weight barcode: the 7-character code, then the weight at the unit's accuracy
        assertEquals(listOf("Apples" to "1.25"), income.found("2200001012507"))
        assertEquals(listOf("Apples" to "1"), income.found("2200001"))
        assertEquals(emptyList<Any>(), income.found("22000010125X7"))
        // 7 and 8 characters match on the first 7
        val outgoing = document("202") // rye bread 46012340
        assertEquals(listOf("Rye bread" to "1"), outgoing.found("4601234"))
        assertEquals(listOf("Rye bread" to "1"), outgoing.found("46012349"))
    }

    @Test
    fun newPositionsTakeTheirCountAndPrice() = runBlocking {
        val income = document("101") // Main store, price list 1
        // income: the last purchase price first, else the store's price list
        val bread = income.createBodyItemDataByBarcode("46012340", null)
        assertEquals(Triple("Rye bread", "1", "30"), bread.shown())
        assertEquals(Triple("Dish soap 500 ml", "1", "120"), income.createBodyItemDataByBarcode("4600000000053", null).shown())
        assertEquals(Triple("Rye bread", "0", "30"), income.createBodyItemDataByProduct(bread.bodyItemData.productData).shown())
        // outgoing: the store's price list; a pack barcode brings its quantity, a weight barcode the weight
        val outgoing = document("202") // Kiosk, price list 2
        assertEquals(Triple("Milk 3.2% 1 l", "12", "72"), outgoing.createBodyItemDataByBarcode("14607001234569", null).shown())
        assertEquals(Triple("Apples", "1.25", "155"), outgoing.createBodyItemDataByBarcode("2200001012507", null).shown())
        assertEquals(Triple("Rye bread", "0", "47"), outgoing.createBodyItemDataByProduct(bread.bodyItemData.productData).shown())
        // no price anywhere: zero
        assertEquals(Triple("Paper towels", "1", "0"), outgoing.createBodyItemDataByBarcode("4600000000060", null).shown())
    }

    @Test
    fun totalsFollowSavedAndRemovedPositions() = runBlocking {
        val outgoing = document("201") // dish soap 3 × 120.00, milk 2 × 69.90
        val (soap, milk) = outgoing.getBodyItemDataList().sortedBy { it.productData.name }
        outgoing.saveBodyData(milk.bodyData.copy(count = BigDecimal("5"), isModified = true))
        assertEquals(0, document("201").getHeaderData().total!!.compareTo(BigDecimal("709.50")))
        outgoing.removeBodyItemData(soap)
        val stored = document("201")
        assertEquals(0, stored.getHeaderData().total!!.compareTo(BigDecimal("349.50")))
        assertTrue(stored.getHeaderData().isModified)
        // the removed position stays, zeroed and modified, for the upload
        val removed = stored.getBodyItemDataList().single { it.bodyData.id == soap.bodyData.id }.bodyData
        assertEquals(0, removed.count.signum())
        assertTrue(removed.isModified)
    }
}
