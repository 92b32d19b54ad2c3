/*
 * Extensions on AppHarness find, tap, read and swipe list rows by their text; the tests below use
 * them to drive the document list and header screens and then check the result through
 * documentDao. Each test begins with openStore, because the synchronization there fills the
 * stores, documents and contractors that the screens list. A test then moves through taps and back
 * presses, waiting on screen texts, and reads the stored header or body rows directly. The date
 * picker, code list and contractor list are shown as a dialog or fragments, and their choices come
 * back into the header fields.
 */
package ru.melsaro.mterm

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.ui.code.SelectCodeFragment
import ru.melsaro.mterm.ui.contractor.SelectContractorFragment
import ru.melsaro.mterm.ui.document.DocumentFragment
import ru.melsaro.mterm.ui.document.DocumentListFragment
import ru.melsaro.mterm.ui.menu.MenuFragment
import ru.melsaro.mterm.ui.toPriceString
import java.math.BigDecimal
import java.time.Duration

/** The list row (the RecyclerView child) that shows [text]. */
internal fun AppHarness.row(text: String): View {
    // Searches the shown dialog's views before the activity's, and takes the first shown TextView
    // whose text matches exactly; first throws when there is none.
    var v = roots().flatMap { views(it) }.first { it is TextView && it.isShown && it.text.toString() == text }
    // Climbs to the RecyclerView's direct child, so the text must sit inside a list item.
    while (v.parent !is RecyclerView) v = v.parent as View
    return v
}

internal fun AppHarness.tapRow(text: String) {
    // Clicks the whole row, then idles the main looper so the work the click posted runs before
    // the caller checks the screen.
    row(text).performClick()
    idle()
}

/** The texts of view [text] in the rows of the shown list [list], in their order. */
internal fun AppHarness.rowTexts(list: Int, text: Int): List<String> {
    // Looks only in the activity, not in a dialog, and childCount covers only the rows laid out
    // now.
    val rv = activity.findViewById<RecyclerView>(list)!!
    // Every laid-out row must contain the text view, or the !! throws.
    return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(text)!!.text.toString() }
}

/** Starts the app, synchronizes from the stub and makes [store] the current store on the select-store screen. */
internal fun AppHarness.openStore(store: String = "Main store") {
    // Synchronizing comes before choosing a store because the store list is filled from the stub's
    // data.
    launch()
    synchronize()
    tap(R.id.selectStoreButton)
    waitForText(store)
    tapRow(store)
    waitUntil("menu with $store") { currentFragment<MenuFragment>() != null && hasText(store) }
}

/**
 * A getter, so each use asks App.domainProvider for the company again.
 */
internal val documentDao get() = App.domainProvider.getCompany().documentDao

internal fun AppHarness.fieldText(id: Int) = activity.findViewById<EditText>(id)!!.text.toString()

/** Swipes the row showing [text] to the left, as the clerk removes a document. */
internal fun AppHarness.swipeLeft(text: String) {
    val row = row(text)
    val rv = row.parent as RecyclerView
    // The gesture runs at the row's middle height and starts 5 px inside the list's right edge.
    val y = row.top + row.height / 2f
    val x = rv.width - 5f
    val t = SystemClock.uptimeMillis()
    // Every event shares the down time t; dt sets its own event time.
    fun send(action: Int, dx: Float, dt: Long) =
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, x - dx, y, 0).also { it.source = InputDevice.SOURCE_TOUCHSCREEN })
    send(MotionEvent.ACTION_DOWN, 0f, 0)
    // Ten moves, each a tenth of the width further left and 10 ms later; the tenth ends at x = -5.
    for (i in 1..10) send(MotionEvent.ACTION_MOVE, i * rv.width / 10f, i * 10L)
    send(MotionEvent.ACTION_UP, rv.width.toFloat(), 110)
    // Two seconds of looper time let the swipe's settling animation finish and the removal
    // question appear.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}

class DocumentListHeaderTest : AppHarness() {

    private fun numbers() = rowTexts(R.id.documentListRecyclerView, R.id.numberTextView)

    /**
     * The DAO is suspending, so the test blocks on it.
     */
    private fun header(id: String) = runBlocking { documentDao.getHeaderData(id) }

    /** J8: the store's income documents; create opens a new one; a tap opens one; remove after the question. */
    @Test
    fun incomeListCreatesOpensAndRemovesDocuments() {
        openStore()
        tap(R.id.incomeButton)
        waitForText("Dairy Farm LLC")
        // toPriceString formats the expected total the way the list shows it.
        assertTrue(screenTexts().containsAll(listOf("Income documents", "1", "29.02.2024", BigDecimal("1923.75").toPriceString())))
        assertFalse(hasText("City Bakery"))

        tap(R.id.createDocumentButton)
        waitUntil("the new document") { currentFragment<DocumentFragment>() != null }
        // Documents from the stub are not local, so the one just created is the only local one.
        val created = runBlocking { documentDao.getHeaderItemDataList("1", DocumentType.INCOME) }.single { it.headerData.isLocal }
        assertEquals(LocalDate.now(), created.headerData.date)
        activity.onBackPressedDispatcher.onBackPressed()
        // The new document stays in the list after back, next to INV-1001.
        waitUntil("both documents") { numbers().size == 2 }

        tapRow("1")
        waitForText("Income INV-1001 of 29.02.2024")
        // Opening a document marks it started.
        assertEquals(DocumentState.STARTED, header("101")!!.documentState)
        activity.onBackPressedDispatcher.onBackPressed()
        waitForText("Dairy Farm LLC")

        swipeLeft("1")
        waitForText("Remove this document?")
        tapText("Cancel")
        assertTrue(header("101") != null && row("1").isShown)
        swipeLeft("1")
        tapText("OK")
        // Only the document created earlier is left, showing number "0".
        waitUntil("removal") { numbers() == listOf("0") }
        assertNull(header("101"))
        // Removal takes the document's positions with it.
        assertTrue(runBlocking { documentDao.getBodyDataList("101") }.isEmpty())
    }

    /** J8's rule: a list shows the unfinished documents of the current store and its type; create makes one of that type. */
    @Test
    fun listShowsUnfinishedDocumentsOfStoreAndType() {
        openStore()
        runBlocking {
            val base = documentDao.getHeaderData("201")!!
            // 901 is finished and 903 belongs to another store, so the list shows only 201 ("1")
            // and 902 ("78").
            documentDao.saveHeaderData(base.copy(id = "901", number = "77", documentState = DocumentState.FINISHED))
            documentDao.saveHeaderData(base.copy(id = "902", number = "78", documentState = DocumentState.STARTED))
            documentDao.saveHeaderData(base.copy(id = "903", number = "79", storeId = "2"))
        }
        tap(R.id.outgoingButton)
        waitForText("Corner Cafe")
        assertEquals(listOf("1", "78"), numbers())
        assertTrue(hasText("Outgoing documents") && !hasText("Dairy Farm LLC"))

        tap(R.id.createDocumentButton)
        // The new header fills its code field after loading, so the test waits for it before
        // reading.
        waitUntil("the new document's code") { fieldText(R.id.codeEditText).isNotEmpty() }
        val created = runBlocking { documentDao.getHeaderItemDataList("1", DocumentType.OUTGOING) }.single { it.headerData.isLocal }
        assertEquals(DocumentState.NEW, created.headerData.documentState)
        assertEquals("Sale", fieldText(R.id.codeEditText))
    }

    /** J9: the header tab shows and edits number, date, code and contractor; save stores them and shows the info. */
    @Test
    fun headerTabEditsAndSavesHeader() {
        openStore()
        tap(R.id.incomeButton)
        waitForText("Dairy Farm LLC")
        tapRow("Dairy Farm LLC")
        waitUntil("the header") { fieldText(R.id.contractorEditText) == "Dairy Farm LLC" }
        assertEquals(listOf("INV-1001", "29.02.2024", "Purchase"),
            listOf(fieldText(R.id.numberEditText), fieldText(R.id.dateEditText), fieldText(R.id.codeEditText)))
        assertTrue(hasText("Count: 35.250, total: " + BigDecimal("1923.75").toPriceString()))

        type(R.id.numberEditText, "INV-2002")
        tap(R.id.dateEditText)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertEquals(2024, picker.datePicker.year)
        // DatePicker months count from zero: 2 is March, hence 15.03.2024.
        picker.updateDate(2024, 2, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("15.03.2024", fieldText(R.id.dateEditText))

        tap(R.id.codeEditText)
        waitUntil("the codes") { currentFragment<SelectCodeFragment>() != null && hasText("Return from customer") }
        // The code list offers only codes for income documents.
        assertFalse(hasText("Sale") || hasText("Write-off"))
        tapRow("Return from customer")
        waitUntil("the code") { fieldText(R.id.codeEditText) == "Return from customer" }

        tap(R.id.contractorEditText)
        waitUntil("the contractors") { currentFragment<SelectContractorFragment>() != null && hasText("Dairy Farm LLC") }
        // Contractors are listed sorted by name.
        assertEquals(listOf("City Bakery", "Corner Cafe", "Dairy Farm LLC"), rowTexts(R.id.contractorRecyclerView, R.id.nameTextView))
        tapRow("City Bakery")
        waitUntil("the contractor") { fieldText(R.id.contractorEditText) == "City Bakery" }
        // The typed number survives the trips to the code and contractor screens.
        assertEquals("INV-2002", fieldText(R.id.numberEditText))

        tap(R.id.saveButton)
        waitUntil("the saved info") { ShadowToast.getTextOfLatestToast() == "Document header saved" }
        val saved = header("101")!!
        // "2" and "12" are the stub's ids of the chosen code and contractor; the header is also
        // marked modified.
        assertEquals(listOf("INV-2002", LocalDate(2024, 3, 15), "2", "12", true),
            listOf(saved.documentNumber, saved.date, saved.codeId, saved.contractorId, saved.isModified))
        activity.onBackPressedDispatcher.onBackPressed()
        waitForText("City Bakery")
        assertTrue(currentFragment<DocumentListFragment>() != null && hasText("15.03.2024"))
    }
}
