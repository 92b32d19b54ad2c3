package ru.melsaro.mterm

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.ui.document.EditDocumentBodyItemFragment
import ru.melsaro.mterm.ui.revision.InventoryFragment
import ru.melsaro.mterm.ui.revision.PositionEditFragment
import ru.melsaro.mterm.ui.scan.ScanFragment
import java.math.BigDecimal
import java.time.Duration

class InventoryTest : AppHarness() {

    private val milk = "Milk 3.2% 1 l"

    /** Opens inventory 301 of the main store from its list. */
    private fun openInventory() {
        tap(R.id.inventoryButton)
        waitForText("301")
        tapRow("301")
        waitUntil("the positions") { currentFragment<InventoryFragment>() != null && hasText(milk) }
    }

    /** Scans once the screen's scanner receiver is registered (it registers after reading the settings). */
    private fun scanReady(barcode: String) {
        waitUntil("the scanner") { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("MERCURY_BARCODE_ACTION") } }
        scan(barcode)
    }

    private fun counts() = rowTexts(R.id.positionsRecyclerView, R.id.countTextView)

    private fun names() = rowTexts(R.id.positionsRecyclerView, R.id.nameTextView)

    private fun count(bodyId: String) = runBlocking { documentDao.getBodyData(bodyId) }!!.count

    /**
     * Types [count] into the shown position edit and saves it; waits for the inventory again. The views are
     * taken from the edit itself: a left edit's view stays in the frame until its animation ends.
     */
    private fun saveCount(count: String) {
        val edit = currentFragment<PositionEditFragment>()!!.requireView()
        edit.findViewById<EditText>(R.id.countEditText)!!.setText(count)
        edit.findViewById<View>(R.id.saveButton)!!.performClick()
        waitUntil("the inventory") { currentFragment<InventoryFragment>() != null && hasText(milk) }
    }

    /** The count field of the position edit, once it shows the position [name]. */
    private fun positionEdit(name: String = milk): EditText {
        val view = { currentFragment<PositionEditFragment>()?.view }
        waitUntil("the position edit") { view()!!.findViewById<TextView>(R.id.nameTextView)!!.text == name }
        return view()!!.findViewById(R.id.countEditText)!!
    }

    private fun toolbarButton() = roots().flatMap { views(it) }.first { it.id == R.id.buttonsLayout && it.isShown }
        .let { (it as ViewGroup).getChildAt(0) }.also { it.performClick(); idle() }

    /** J13: the store's inventories with number and dates, a started one marked; a tap opens one. */
    @Test
    fun inventoryListShowsAndOpensInventories() {
        openStore()
        tap(R.id.inventoryButton)
        waitForText("301")
        assertTrue(screenTexts().containsAll(listOf("Inventories", "1", "01.03.2024", "05.03.2024")))
        assertFalse(hasText("302") || hasText("Edited"))
        tapRow("301")
        waitForText("Inventory 1 of 01.03.2024")
        assertEquals(DocumentState.STARTED, runBlocking { documentDao.getHeaderData("301") }!!.documentState)
        activity.onBackPressedDispatcher.onBackPressed()
        waitForText("Edited")
    }

    /** J14: a scan adds the entered count to the stored one, a tap on a position sets it; the list shows the new count. */
    @Test
    fun inventoryScanAddsAndTapSetsCount() {
        openStore()
        openInventory()
        assertEquals(listOf("0 of 0 pcs", "2.500 of 2.500 kg", "7 of 7 pcs"), counts())
        activity.findViewById<RecyclerView>(R.id.positionsRecyclerView)!!.run { // the rows have dividers between them
            assertTrue(getChildAt(1).top > getChildAt(0).bottom)
        }

        scanReady("4607001234562")
        assertEquals("1", positionEdit().text.toString())
        assertEquals("Count to add", positionEdit().hint)
        saveCount("3")
        assertEquals("Count saved", ShadowToast.getTextOfLatestToast())
        waitUntil("the new count") { counts()[0] == "3 of 0 pcs" }

        tapRow(milk)
        assertEquals("3", positionEdit().text.toString())
        assertTrue(hasText("3 of 0 pcs"))
        assertEquals("New count", positionEdit().hint)
        saveCount("5")
        waitUntil("the set count") { counts()[0] == "5 of 0 pcs" }

        scanReady("4607001234562")
        positionEdit().apply { // a hardware Enter saves the added count once
            setText("2")
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        }
        waitUntil("the added count") { currentFragment<InventoryFragment>() != null && counts()[0] == "7 of 0 pcs" }
        assertEquals(BigDecimal("7"), count("3001"))
        assertTrue(runBlocking { documentDao.getBodyData("3001") }!!.isModified)
    }

    /** J14's rules: the group filter takes the group and its subgroups and clears; several matches ask which; no match shows the error. */
    @Test
    fun inventoryFilterAndScanBranches() {
        openStore()
        runBlocking {
            // A second milk position, and milk one level deeper: Food > Dairy > Yogurt.
            documentDao.saveBodyData(documentDao.getBodyData("3001")!!.copy(id = "3009"))
            val products = App.domainProvider.getCompany().productDao
            products.saveGroupList(listOf(GroupData("7", "2", "Yogurt")))
            products.saveProductList(listOf(products.getProductById("1")!!.copy(groupId = "7")))
        }
        openInventory()

        toolbarButton()
        waitForText("Household")
        tapRow("Food")
        tapText("Apply filter")
        waitUntil("the filtered positions") { names().sorted() == listOf("Apples", milk, milk) }
        toolbarButton()
        waitUntil("all positions") { names().size == 4 }

        scanReady("4600000000077")
        waitForText("No position found for barcode 4600000000077.")
        tapText("OK")

        scanReady("4607001234562")
        waitUntil("the choice") { roots().size == 2 && views(roots()[0]).count { it is TextView && it.text == milk } == 2 }
        tapRow(milk)
        positionEdit()
        saveCount("4")
        assertEquals(listOf(BigDecimal.ZERO, BigDecimal("4")), listOf(count("3001"), count("3009")).sorted())
    }

    /** J15: the camera button of an inventory or a document body opens the scan screen; a decoded result comes back as a scan, cancel brings nothing. */
    @Test
    fun scanScreenReturnsBarcodeOrNothing() {
        openStore()
        openInventory()
        tap(R.id.scanButton)
        waitUntil("the scan screen") { currentFragment<ScanFragment>() != null }
        tap(R.id.cancelButton)
        waitUntil("the inventory") { currentFragment<InventoryFragment>() != null && hasText(milk) }
        idle()
        assertTrue(currentFragment<InventoryFragment>() != null && roots().size == 1)

        tap(R.id.scanButton)
        waitUntil("the scan screen") { currentFragment<ScanFragment>() != null }
        currentFragment<ScanFragment>()!!.handleResult(Result("4600000000053", null, null, BarcodeFormat.EAN_13))
        idle()
        positionEdit("Dish soap 500 ml")

        repeat(3) { activity.onBackPressedDispatcher.onBackPressed(); idle() }
        // The clerk's pause: the leaving screens' animations end and those fragments go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(R.id.incomeButton)
        waitForText("Dairy Farm LLC")
        tapRow("1")
        waitForText("Positions")
        activity.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select()
        idle()
        tap(R.id.scanButton)
        waitUntil("the scan screen") { currentFragment<ScanFragment>() != null }
        currentFragment<ScanFragment>()!!.handleResult(Result("4607001234562", null, null, BarcodeFormat.EAN_13))
        waitUntil("the body item edit") { currentFragment<EditDocumentBodyItemFragment>() != null && hasText(milk) }
    }
}
