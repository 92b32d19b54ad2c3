package ru.melsaro.mterm

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melsaro.mterm.dao.SettingsDao
import ru.melsaro.mterm.ui.document.DocumentFragment
import ru.melsaro.mterm.ui.document.EditDocumentBodyItemFragment
import ru.melsaro.mterm.ui.menu.MenuFragment
import ru.melsaro.mterm.ui.product.SelectProductFragment

/**
 * J10–J12 run as the clerk runs them: a document of "Main store" synchronized from the stub, the
 * positions tab, barcodes from the scanner's broadcast, the product browser and the position editor.
 */
@Config(qualifiers = "h1200dp")
class DocumentBodyTest : AppHarness() {

    fun flags(scanCount: Boolean = true, disableAddCount: Boolean = false, denyNew: Boolean = false) = runBlocking {
        SettingsDao(app).run {
            setScanCount(scanCount)
            setDisableAddCount(disableAddCount)
            setDenyIncomeNewProductsCheckBox(denyNew)
        }
    }

    /** A tap on an item of the shown dialog's list. */
    fun tapListItem(text: String) {
        val v = roots().flatMap { views(it) }.first { it is TextView && shown(it) && it.text.toString() == text }
        val list = v.parent as AbsListView
        list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)))
        idle()
    }

    /** From the menu: opens document [number] of the list behind [button] on its positions tab. */
    fun openDocument(button: Int, number: String) {
        tap(button)
        waitForText(number)
        tapRow(number)
        waitUntil("document") { currentFragment<DocumentFragment>()?.view?.isShown == true }
        currentFragment<DocumentFragment>()!!.view!!.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.view.performClick()
        idle()
        // The body tab listens to the scanner once it has read the broadcast settings.
        waitUntil("scanner") { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("MERCURY_BARCODE_ACTION") } }
    }

    fun products() = waitUntil("products") { currentFragment<SelectProductFragment>()?.view?.isShown == true && hasText("Paper towels") }

    fun editor(): EditDocumentBodyItemFragment? = currentFragment<EditDocumentBodyItemFragment>()?.takeIf { it.isResumed }

    /** The editor fills the count once it has read the settings. */
    fun openedEditor() = waitUntil("editor") { field(R.id.countEditText).isNotEmpty() }

    fun field(id: Int): String = editor()!!.view!!.findViewById<TextView>(id)!!.text.toString()

    /** The editor's own buttons (the hidden header tab has a saveButton too). */
    fun tapInEditor(id: Int) {
        editor()!!.view!!.findViewById<View>(id)!!.performClick()
        idle()
    }

    fun subtitle(): String = currentFragment<DocumentFragment>()!!.view!!.findViewById<TextView>(R.id.subTitleTextView)!!.text.toString()

    /** J10 */
    @Test
    fun scannedBarcodesAddTheirCountsToPositions() {
        flags(scanCount = false)
        openStore()
        openDocument(R.id.incomeButton, "1") // INV-1001: milk 20 × 52.00, kefir 10 × 38.50, apples 5.250 kg × 95.00
        waitForText("20 × 52.00")
        scan("4607001234562")
        waitForText("21 × 52.00")
        scan("14607001234569") // a pack barcode of 12
        waitForText("33 × 52.00")
        scan("2200001012507") // the apples' weight barcode: 01250 is 1.250 kg
        waitForText("6.500 × 95.00")
        scan("4600000000114") // unknown: the lookup knows one name
        waitForText("Orange juice 1 l, pcs")
        waitForText("1 × 0.00")
        waitUntil("totals") { subtitle() == "Count: 50.500, total: 2,718.50" }

        swipeLeft("Kefir 1% 0.5 l, pcs")
        waitUntil("kefir removed") { !hasText("Kefir 1% 0.5 l, pcs") }
        waitUntil("totals") { subtitle() == "Count: 40.500, total: 2,333.50" }
    }

    @Test
    fun unknownBarcodesMakeNamedProducts() {
        flags(scanCount = false, denyNew = true)
        openStore()
        openDocument(R.id.incomeButton, "1")
        scan("4600000000114")
        waitForText("No position found for barcode 4600000000114.")
        tapText("OK")
        assertFalse(hasText("Orange juice"))

        flags(scanCount = false)
        scan("4600000000107") // two names: the clerk picks one
        waitForText("Unknown barcode: choose the product name")
        tapListItem("Mineral water Still 0.5 l")
        waitForText("Mineral water Still 0.5 l, pcs")
        scan("4609999999999") // no name: the barcode is the name
        waitForText("4609999999999, pcs")
        barcodes.stop()
        scan("4600000000114") // lookup unreachable: the barcode is the name
        waitForText("4600000000114, pcs")
        assertFalse(hasText("Sparkling water"))

        flags(scanCount = false, denyNew = true) // not for outgoing documents
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil("menu") { currentFragment<MenuFragment>()?.view?.isShown == true }
        openDocument(R.id.outgoingButton, "1")
        scan("4600000000121")
        waitForText("4600000000121, pcs")
    }

    /** J11 */
    @Test
    fun productBrowserAddsOrOpensPositions() {
        openStore()
        openDocument(R.id.outgoingButton, "1") // S-501: dish soap 3 × 120.00, milk 2 × 69.90
        waitForText("2 × 69.90")
        tap(R.id.addButton)
        products()
        currentFragment<SelectProductFragment>()!!.view!!.findViewById<ViewGroup>(R.id.buttonsLayout)!!.getChildAt(0).performClick()
        idle()
        waitForText("Household")
        assertFalse(hasText("Dairy"))
        tapRow("Food")
        waitForText("Dairy")
        tapRow("Food") // a tap on an open group closes it
        waitUntil("closed") { !hasText("Dairy") }
        tapRow("Food")
        waitForText("Dairy")
        tap(R.id.okButton)
        waitUntil("filtered") { hasText("Apples") && !hasText("Paper towels") }
        assertFalse(hasText("Dish soap 500 ml"))
        assertTrue(hasText("Kefir 1% 0.5 l") && hasText("Rye bread"))
        tapRow("Kefir 1% 0.5 l") // not in the document: a new position at the store's price
        openedEditor()
        assertEquals("55.00", field(R.id.priceEditText))
        type(R.id.countEditText, "2")
        tapInEditor(R.id.saveButton)
        waitForText("2 × 55.00")
        waitUntil("totals") { subtitle() == "Count: 7, total: 609.80" }

        tap(R.id.addButton)
        products()
        tapRow("Milk 3.2% 1 l") // in the document: its position opens
        openedEditor()
        assertEquals("2", field(R.id.countEditText))
        tapInEditor(R.id.cancelButton)
        waitUntil("body") { currentFragment<DocumentFragment>()?.view?.isShown == true }
        assertEquals(1, screenTexts().count { it == "Milk 3.2% 1 l, pcs" })
        // The group filter replaced the document's view; it came back on the positions tab.
        assertEquals(1, currentFragment<DocumentFragment>()!!.view!!.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition)
    }

    /** J12 */
    @Test
    fun editingAPosition() {
        openStore()
        openDocument(R.id.outgoingButton, "1")
        waitForText("2 × 69.90")
        scan("4607001234562") // "scan count" (the default) opens the editor: stored 2 + scanned 1
        openedEditor()
        assertEquals("Milk 3.2% 1 l", field(R.id.nameTextView))
        assertEquals("3", field(R.id.countEditText))
        assertEquals("69.90", field(R.id.priceEditText))
        assertEquals("209.70", field(R.id.totalEditText))
        type(R.id.countEditText, "4")
        assertEquals("279.60", field(R.id.totalEditText))
        type(R.id.totalEditText, "10") // a whole total still gives the price in cents
        assertEquals("2.50", field(R.id.priceEditText))
        type(R.id.totalEditText, "300.00")
        assertEquals("75.00", field(R.id.priceEditText))
        tapInEditor(R.id.saveButton)
        waitForText("4 × 75.00")
        waitUntil("totals") { subtitle() == "Count: 7, total: 660.00" }
        scan("2200001012507") // apples, not in the document: a new position with the weight
        openedEditor()
        assertEquals(0, BigDecimal(field(R.id.countEditText)).compareTo(BigDecimal("1.250")))
        assertEquals("149.00", field(R.id.priceEditText))
        tapInEditor(R.id.saveButton)
        waitForText("1.250 × 149.00")

        tapRow("Dish soap 500 ml, pcs") // a tap opens it with nothing added
        openedEditor()
        assertEquals("3", field(R.id.countEditText))
        tapInEditor(R.id.cancelButton)
        flags(disableAddCount = true)
        scan("4600000000053")
        openedEditor()
        assertEquals("3", field(R.id.countEditText))
    }
}
