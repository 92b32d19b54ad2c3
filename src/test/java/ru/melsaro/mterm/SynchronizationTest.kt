/*
 * Runs the domain's synchronization against the REST stub, either from the menu's sync button or
 * by collecting the company's synchronization flow directly. After each run it compares the stub's
 * table rows with the local daos. clerkWork stages local changes on store 1 through the domain
 * provider, and uploadOnly runs the flow through its upload steps and stops before the download.
 * Most tests first sync once so that the server rows exist locally. They then change those rows
 * and either sync again or upload only, and check which changes reached the stub and which flags
 * and ids changed locally.
 */
package ru.melsaro.mterm

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.HostData
import ru.melsaro.mterm.dao.SettingsDao
import ru.melsaro.mterm.domain.SynchronizationStep
import ru.melsaro.mterm.ui.document.DocumentListFragment
import ru.melsaro.mterm.ui.menu.MenuFragment
import ru.melsaro.mterm.ui.toPriceString
import stubs.MercuryStub
import java.io.File
import java.math.BigDecimal
import java.net.ServerSocket

/**
 * J7: synchronization from the menu's sync button against the REST stub, and the rules it rests
 * on: the order of registration, the local-to-server id swaps, which rows go up, the mappers.
 */
class SynchronizationTest : AppHarness() {

    /**
     * The getter reads the domain provider's company on each access instead of keeping one
     * instance.
     */
    private val company get() = App.domainProvider.getCompany()

    /** The local ids of what [clerkWork] created on the terminal. */
    private class Work(val productId: String, val incomeId: String, val outgoingId: String, val zeroBodyIds: List<String>)

    /**
     * The clerk's work on store 1 through the domain: an unknown barcode scanned into a new income
     * document (a new product), two positions left at zero there (one typed as 0.000), the new
     * product in a new outgoing document, and edits of server documents of all three types.
     */
    private suspend fun clerkWork(): Work {
        // Sets store 1 as the current store before documents are created in it.
        App.domainProvider.getSettings().setCurrentStoreId("1")
        val store = App.domainProvider.getStoreById("1")
        val income = App.domainProvider.getDocumentById(store.createDocument(DocumentType.INCOME).id)
        // The barcode is not known yet, so this creates a new local product along with the
        // position; Work.productId records that product's local id.
        val juice = income.createBodyItemDataByBarcode("4600000000114", null).bodyItemData
        income.saveBodyData(juice.bodyData.copy(count = BigDecimal("3"), isModified = true))
        val apples = income.createBodyItemDataByProduct(company.productDao.getProductById("4")!!).bodyItemData
        // The count is typed as 0.000 so that a zero with a nonzero scale is also checked as a
        // zero count that must not be uploaded.
        income.saveBodyData(apples.bodyData.copy(count = BigDecimal("0.000"), isModified = true))
        // Milk's position keeps the count it was created with, so it becomes the second zero
        // position.
        val milk = income.createBodyItemDataByProduct(company.productDao.getProductById("1")!!).bodyItemData
        val outgoing = App.domainProvider.getDocumentById(store.createDocument(DocumentType.OUTGOING).id)
        // The same barcode in the outgoing document finds the product just created, so both new
        // documents point at one new product.
        val juiceOut = outgoing.createBodyItemDataByBarcode("4600000000114", null).bodyItemData
        outgoing.saveBodyData(juiceOut.bodyData.copy(count = BigDecimal("2"), isModified = true))

        // Edits of server documents: a header field, body counts saved with isModified set, and an
        // inventory position changed through editCount.
        val income101 = App.domainProvider.getDocumentById("101")
        income101.setHeaderData(income101.getHeaderData().copy(documentNumber = "INV-1001-A"))
        income101.saveBodyData(company.documentDao.getBodyData("1001")!!.copy(count = BigDecimal("25"), isModified = true))
        val outgoing201 = App.domainProvider.getDocumentById("201")
        outgoing201.saveBodyData(company.documentDao.getBodyData("2001")!!.copy(count = BigDecimal("4"), isModified = true))
        App.domainProvider.getDocumentPositionById("3002").editCount(BigDecimal("3.250"))
        return Work(juice.productData.id, income.documentId, outgoing.documentId, listOf(apples.bodyData.id, milk.bodyData.id))
    }

    /** Runs the synchronization flow of the domain up to the download, which is then cancelled. */
    private suspend fun uploadOnly() {
        // buffer(0) keeps the flow from running ahead of its collector, and first stops collecting
        // at DownloadStores, which cancels the flow before the download runs; every step before
        // it, including the uploads, completes.
        company.synchronization().buffer(0).first { step -> step == SynchronizationStep.DownloadStores }
    }

    /**
     * Returns null when the field is missing or JSON null; numbers come back as their text.
     */
    private fun JsonObject.text(field: String) = this[field]?.jsonPrimitive?.contentOrNull

    /** The stub's rows of [table] whose [field] is [value]. */
    private fun rows(table: String, field: String, value: Any) =
        mercury.rows(table).filter { row -> row.text(field) == value.toString() }

    /**
     * single() fails if the key is missing or appears twice.
     */
    private fun row(table: String, key: Int) = rows(table, "FIELD_KEY", key).single()

    /** The text of a step, from its string resource (RegisterNewProducts: synchronization_step_register_new_products). */
    private fun stepText(step: SynchronizationStep) = string(app.resources.getIdentifier(
        "synchronization_step_" + step.name.replace(Regex("(?<=.)(?=[A-Z])"), "_").lowercase(), "string", app.packageName))

    /** Taps the menu's sync button, waits for the end and returns the progress texts shown meanwhile. */
    private fun syncFromMenu(): List<String> {
        // The progress frame holds exactly one TextView, where the step texts are shown.
        val frame = currentFragment<MenuFragment>()!!.binding.progressFrame
        val textView = (0 until frame.childCount).map(frame::getChildAt).filterIsInstance<TextView>().single()
        val texts = mutableListOf<String>()
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty texts, such as the clear at the end of the sync, are not recorded.
                if (!s.isNullOrEmpty()) texts += s.toString()
            }
        }
        // The watcher is attached only while synchronize runs, so it records texts from this sync
        // alone.
        textView.addTextChangedListener(watcher)
        synchronize()
        textView.removeTextChangedListener(watcher)
        // The progress text is hidden once the sync has finished.
        assertFalse("progress text cleared", textView.isShown)
        return texts
    }

    @Test
    fun syncFromMenuUploadsTheClerksWorkAndDownloadsEverything() {
        launch()
        // The first sync brings the server's stores and documents down, so clerkWork has server
        // rows to edit.
        syncFromMenu()
        val work = runBlocking { clerkWork() }
        waitForText("Main store")

        val texts = syncFromMenu()
        // The expected order is the enum's declared order, except that DownloadPrice moves right
        // after DownloadInventoryDocuments; a repeated, missing or reordered step fails the list
        // comparison.
        val steps = SynchronizationStep.values().filter { it != SynchronizationStep.DownloadPrice }.toMutableList()
        steps.add(steps.indexOf(SynchronizationStep.DownloadInventoryDocuments) + 1, SynchronizationStep.DownloadPrice)
        assertEquals(steps.map(::stepText), texts)

        // Upload: the new product under a server id with its barcode, the new documents with their
        // non-zero positions pointing at it, the edits of server documents.
        assertEquals("Orange juice 1 l", row("tovar", 7).text("NAME"))
        // The uploaded barcode row points at product 7, the server id the new product received.
        assertEquals("7", rows("scancod", "SCANCOD", "4600000000114").single().text("FK_BD_TOVAR"))
        assertEquals("1", row("prihod_header", 103).text("FK_BD_FIRM"))
        // Only the juice position went up for document 103; if a zero position had been uploaded
        // too, single() would fail.
        val incomeBody = rows("prihod_body", "FK_BD_1", 103).single()
        assertEquals(listOf("7", "3"), listOf(incomeBody.text("FK_BD_TOVAR"), incomeBody.text("CNT")))
        val outgoingBody = rows("rashod_body", "FK_BD_2", 203).single()
        assertEquals(listOf("7", "2"), listOf(outgoingBody.text("FK_BD_TOVAR"), outgoingBody.text("CNT")))
        assertEquals("INV-1001-A", row("prihod_header", 101).text("NOMER_NAKL"))
        assertEquals("25", row("prihod_body", 1001).text("CNT_OLD"))
        assertEquals("619.80", row("rashod_header", 201).text("SUMMA"))
        assertEquals("4", row("rashod_body", 2001).text("CNT_OLD"))
        assertEquals("3.250", row("revision_body", 3002).text("COUNT_11"))

        // Download: the local ids are gone, the server's rows are what the app shows.
        runBlocking {
            // After the download the local product and document ids are gone, and the barcode now
            // leads to server id 7.
            assertNull(company.productDao.getProductById(work.productId))
            assertNull(company.documentDao.getHeaderData(work.incomeId))
            assertEquals("7", company.productDao.getProductByBarcode("4600000000114")?.id)
            assertEquals(listOf("Main store", "Kiosk"), company.getStoreDataList().map { it.name })
        }
        tap(R.id.incomeButton)
        waitUntil("income list") { currentFragment<DocumentListFragment>() != null && hasText("Dairy Farm LLC") }
        // The income list shows the header total in the app's price format.
        assertTrue(hasText(BigDecimal("2183.75").toPriceString()))
        assertEquals(2, screenTexts().count { it == "Dairy Farm LLC" })
    }

    @Test
    fun unreachableServerShowsTheErrorKeepsTheDataAndTheMenuStaysUsable() {
        launch()
        synchronize()
        runBlocking { App.domainProvider.getSettings().setCurrentStoreId("1") }
        waitForText("Main store")
        // Binds a free port and closes the socket at once, so nothing is listening there when the
        // sync connects.
        val port = ServerSocket(0).use { it.localPort }
        // Writes the host settings directly, so the next sync targets the closed port.
        runBlocking { SettingsDao(app).saveHostSettings(HostData("http://127.0.0.1", port)) }

        syncFromMenu()
        waitUntil("error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The error text has to name the port; the screen texts are the assertion message.
        assertTrue(screenTexts().toString(), hasText("$port"))
        tapText("OK")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // The download failed inside its transaction: nothing was cleared, the store's list opens.
        runBlocking { assertEquals(2, company.getStoreDataList().size) }
        // The menu still opens the current store's income list after the failed sync.
        tap(R.id.incomeButton)
        waitUntil("income list") { currentFragment<DocumentListFragment>() != null && hasText("Dairy Farm LLC") }
    }

    @Test
    fun registrationSwapsLocalIdsForServerIdsAndLeavesZeroPositionsOut() {
        launch()
        val work = runBlocking {
            // The full first sync fills the local database from the stub.
            company.synchronization().collect()
            // Uploads the clerk's work without a download, so the local rows keep what
            // registration left in them.
            clerkWork().also { uploadOnly() }
        }
        runBlocking {
            val products = company.productDao
            val documents = company.documentDao
            // The product: a server id in its row and in the positions of both new documents.
            assertNull(products.getProductById(work.productId))
            assertEquals("Orange juice 1 l", products.getProductById("7")?.name)
            assertNull(documents.getHeaderData(work.incomeId))
            assertNull(documents.getHeaderData(work.outgoingId))
            val income = documents.getHeaderData("103")!!
            assertFalse(income.isModified)
            val incomeBodies = documents.getBodyDataList("103").associateBy { it.id }
            // Income 103 keeps the server-keyed juice position 1005 and the two zero positions
            // under their local ids.
            assertEquals(setOf("1005") + work.zeroBodyIds, incomeBodies.keys)
            assertEquals("7", incomeBodies.getValue("1005").productId)
            assertFalse(incomeBodies.getValue("1005").isModified)
            // The zero positions stay modified, because they were never uploaded.
            assertTrue(work.zeroBodyIds.all { incomeBodies.getValue(it).isModified })
            val outgoingBody = documents.getBodyDataList("203").single()
            assertEquals(listOf("2004", "7"), listOf(outgoingBody.id, outgoingBody.productId))
        }
        // Products went up before the positions, headers before their bodies; zero counts stay home.
        val incomeBody = rows("prihod_body", "FK_BD_1", 103).single()
        assertEquals(listOf("1005", "7", "3"), listOf("FIELD_KEY", "FK_BD_TOVAR", "CNT").map { incomeBody.text(it) })
        assertEquals(listOf("2004"), rows("rashod_body", "FK_BD_2", 203).map { it.text("FIELD_KEY") })
        assertEquals("0", row("prihod_header", 103).text("NOMER_PRIH"))
        assertEquals("11", row("prihod_header", 103).text("FK_SUPPLIER"))
    }

    @Test
    fun uploadPutsOnlyModifiedRowsWithNonZeroCountsAndClearsTheirFlags() {
        launch()
        runBlocking {
            company.synchronization().collect()
            val documents = company.documentDao
            // Changed here but not marked modified: these must not go up.
            documents.saveHeaderData(documents.getHeaderData("102")!!.copy(documentNumber = "LOCAL"))
            documents.saveBodyData(documents.getBodyData("1002")!!.copy(count = BigDecimal("99")))
            // Marked modified with zero counts: not put either.
            documents.saveBodyData(documents.getBodyData("3001")!!.copy(price = BigDecimal("1.00"), isModified = true))
            // Modified: put.
            App.domainProvider.getDocumentPositionById("3002").editCount(BigDecimal("3.250"))
            App.domainProvider.getDocumentPositionById("2003").editCount(BigDecimal("5"))
            val income101 = App.domainProvider.getDocumentById("101")
            income101.setHeaderData(income101.getHeaderData().copy(documentNumber = "INV-1001-A"))
            uploadOnly()

            // No header is still flagged after the upload, including 102, whose change was never
            // marked.
            assertTrue(documents.getAllHeaderData().none { it.isModified })
            assertFalse(documents.getBodyData("3002")!!.isModified)
            assertFalse(documents.getBodyData("2003")!!.isModified)
            // 3001 stays modified because its zero count kept it from going up.
            assertTrue(documents.getBodyData("3001")!!.isModified)
        }
        // The unmarked edit of 102 never reached the stub.
        assertEquals(null, row("prihod_header", 102).text("NOMER_NAKL"))
        assertEquals("10", row("prihod_body", 1002).text("CNT_OLD"))
        assertEquals("69.90", row("revision_body", 3001).text("CENA"))
        assertEquals("INV-1001-A", row("prihod_header", 101).text("NOMER_NAKL"))
        // Counts: count in CNT_OLD, the downloaded base in CNT; an inventory adds the difference.
        assertEquals(listOf("5", "1"), listOf("CNT_OLD", "CNT").map { row("rashod_body", 2003).text(it) })
        // For 3002 the count 3.250 against the base 2.500 puts 3.250 - 2.500 = 0.750 in
        // COUNT_REAL.
        assertEquals(listOf("3.250", "0.750", "2.500"),
            listOf("COUNT_11", "COUNT_REAL", "COUNT_OLD").map { row("revision_body", 3002).text(it) })
    }

    @Test
    fun downloadedRowsMapToLocalDataAndPutBackUnchanged() {
        launch()
        runBlocking {
            company.synchronization().collect()
            val products = company.productDao
            val documents = company.documentDao
            // api/data to common/data: 0 or null group and parent mean none, COL 0 means no count.
            assertEquals(listOf("2", null), listOf("1", "6").map { products.getProductById(it)!!.groupId })
            assertEquals(BigDecimal("95.00"), products.getProductById("4")!!.lastPrice)
            assertEquals(3, products.getProductById("4")!!.accuracy)
            assertEquals(null to "1", products.getGroupDataList().associateBy { it.id }.let { it["1"]!!.groupId to it["2"]!!.groupId })
            assertEquals(listOf(null, BigDecimal(12)), listOf("4607001234562", "14607001234569").map { products.getBarcodeByBarcode(it)!!.count })
            assertEquals(listOf("pcs" to 0, "kg" to 3), products.getProductUnits().map { it.name to it.accuracy })
            assertEquals(listOf("Purchase", "Return from customer"), company.getCodeDataList(DocumentType.INCOME).map { it.name })
            assertEquals(listOf("Sale", "Write-off"), company.getCodeDataList(DocumentType.OUTGOING).map { it.name })
            assertEquals(BigDecimal("155.00"), company.priceDao.getPrice("2", "4")?.price)
            assertEquals(mapOf("Main store" to "1", "Kiosk" to "2"), company.getStoreDataList().associate { it.name to it.priceId })
            val income = documents.getHeaderData("101")!!
            assertEquals(listOf("1", "INV-1001", "2024-03-01", "2024-02-29", "11", "1", "1923.75"),
                listOf(income.number, income.documentNumber, income.documentDate.toString(), income.date.toString(),
                    income.contractorId, income.codeId, income.total.toString()))
            assertEquals(DocumentType.OUTGOING to null, documents.getHeaderData("202")!!.let { it.documentType to it.contractorId })
            val revision = documents.getHeaderData("301")!!
            assertEquals("2024-03-05" to "2024-03-01", revision.documentDate.toString() to revision.date.toString())
            val revisionBody = documents.getBodyData("3002")!!
            assertEquals(listOf("301", "4", "149.00", "2.500", "2.500"), listOf(revisionBody.documentId, revisionBody.productId,
                revisionBody.price.toString(), revisionBody.count.toString(), revisionBody.baseCount.toString()))

            // common/data to api/data: marked modified as they came, they go back as they were.
            for (id in listOf("101", "102", "201", "202")) {
                val document = App.domainProvider.getDocumentById(id)
                document.setHeaderData(document.getHeaderData())
            }
            for (id in listOf("1003", "1004", "2001", "2003")) {
                App.domainProvider.getDocumentPositionById(id).editCount(documents.getBodyData(id)!!.count)
            }
            uploadOnly()
        }
        // A stub freshly loaded from the same data file is the reference, and after the upload the
        // four document tables must equal it row for row.
        val given = MercuryStub(File("stubs/data/mercury.json"))
        for (table in listOf("prihod_header", "prihod_body", "rashod_header", "rashod_body")) {
            // The table name is the assertion message.
            assertEquals(table, given.rows(table), mercury.rows(table))
        }
    }
}
