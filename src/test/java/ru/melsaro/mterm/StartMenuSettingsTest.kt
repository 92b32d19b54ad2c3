/*
 * Drives MainActivity through the harness's launch, tap and wait helpers and checks the start
 * flow: the camera permission gate, the menu's guard against a missing current store, the
 * exception log, the settings form with its defaults, port range and save paths, and store
 * selection. Each test starts with launch. Tests that need stores call synchronize before opening
 * the store list, because the stub's stores exist locally only after a sync. Saved settings are
 * checked two ways: by reopening the form and by reading the "Settings" shared preferences that a
 * save writes.
 */
package ru.melsaro.mterm

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.melsaro.mterm.ui.document.DocumentListFragment
import ru.melsaro.mterm.ui.exceptionlog.ExceptionLogFragment
import ru.melsaro.mterm.ui.menu.MenuFragment
import ru.melsaro.mterm.ui.permission.RequestPermissionsFragment
import ru.melsaro.mterm.ui.revision.InventoryListFragment
import ru.melsaro.mterm.ui.settings.SelectStoreFragment
import ru.melsaro.mterm.ui.settings.SettingsFragment

/**
 * J1-J6: start, permission screen, menu, exception log, settings and store selection, run from
 * MainActivity against the REST stub.
 */
class StartMenuSettingsTest : AppHarness() {

    /**
     * This is the preferences file that j5 clears to get the form's defaults and that the port
     * test reads after each save.
     */
    private fun settingsPrefs() = app.getSharedPreferences("Settings", Context.MODE_PRIVATE)

    /**
     * The !! fails the test at once if the current screen has no view with [id].
     */
    private fun field(id: Int): String = activity.findViewById<TextView>(id)!!.text.toString()

    private fun checked(id: Int): Boolean = activity.findViewById<CheckBox>(id)!!.isChecked

    /** Taps the list row that shows [text]; the row, not its text view, takes the click. */
    private fun tapRow(text: String) {
        // Only a shown text view whose whole text equals [text] matches, so a hidden view left
        // from an earlier screen is not picked; first throws if nothing matches.
        var v: View = views().first { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs to the direct child of the RecyclerView, the row view that holds the click
        // listener; a text outside any RecyclerView climbs until the parent is no View and the
        // cast fails.
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
        idle()
    }

    /** The system's answer to the permission request MainActivity made last. */
    private fun answerCameraRequest(granted: Boolean) {
        // The permission request reaches Robolectric as an activity started for result, and its
        // intent is needed to route the answer back to that request.
        val request = shadowOf(activity).nextStartedActivityForResult
        // single() also fails if anything besides the camera permission was requested.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // Only a granted answer changes the app's permission state, so a later permission check
        // sees the camera as held.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Returns the names and results as parallel arrays in the extras the request-permissions
        // contract reads, so the registered callback runs as if the system dialog had answered.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.CAMERA))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        idle()
    }

    private fun openSettings() {
        tap(R.id.settingsButton)
        // Waits for the port field to have text, not only for the fragment, because the form may
        // be filled after the fragment appears.
        waitUntil("settings") { currentFragment<SettingsFragment>() != null && field(R.id.portEditText).isNotEmpty() }
    }

    @Test
    fun j1StartShowsPermissionScreenWithoutCameraAndMenuWithIt() {
        // Without the camera permission the first screen is the permission screen, and no menu
        // item is shown.
        launch(camera = false)
        assertNotNull(currentFragment<RequestPermissionsFragment>())
        assertTrue(hasText(string(R.string.fragment_request_permission_camera)))
        assertFalse(hasText(string(R.string.fragment_menu_income)))

        // A second launch with the permission goes straight to the menu, which shows that no
        // current store is set.
        launch(camera = true)
        assertNotNull(currentFragment<MenuFragment>())
        assertTrue(hasText(string(R.string.fragment_menu_current_store_not_set)))
    }

    @Test
    fun j2PermissionButtonAsksForCameraAndGrantedOpensMenu() {
        launch(camera = false)
        tapText(string(R.string.fragment_request_permission_camera))
        // A denied answer keeps the permission screen, and its button still works for a second
        // request.
        answerCameraRequest(granted = false)
        assertNotNull(currentFragment<RequestPermissionsFragment>())

        tapText(string(R.string.fragment_request_permission_camera))
        answerCameraRequest(granted = true)
        waitForText(string(R.string.fragment_menu_income))
        assertNotNull(currentFragment<MenuFragment>())
    }

    @Test
    fun j3MenuOpensListsOnlyForTheCurrentStore() {
        launch()
        // Before any sync or store choice, the store button shows the not-set text.
        assertEquals(string(R.string.fragment_menu_current_store_not_set), field(R.id.selectStoreButton))
        // The menu lies below the progress bar and text that the sync shows.
        assertNotNull(activity.findViewById<ViewGroup>(R.id.progressFrame)!!.getChildAt(0).findViewById<View>(R.id.incomeButton))
        // With no store chosen, each list button shows the not-selected error dialog, and OK
        // returns to the menu.
        for (button in listOf(R.id.incomeButton, R.id.outgoingButton, R.id.inventoryButton)) {
            tap(button)
            waitForText(string(R.string.error_store_not_selected_exception))
            tapText(string(android.R.string.ok))
            assertNotNull(currentFragment<MenuFragment>())
        }

        // Stores come from the stub only through a sync, so without it the selection list would be
        // empty.
        synchronize()
        tap(R.id.selectStoreButton)
        waitForText("Main store")
        tapRow("Main store")
        // Choosing a store returns to the menu, and the store's name then appears on the store
        // button.
        waitUntil("menu with the store") { currentFragment<MenuFragment>() != null && field(R.id.selectStoreButton) == "Main store" }

        tap(R.id.incomeButton)
        waitUntil("income list") { currentFragment<DocumentListFragment>() != null }
        assertTrue(hasText(string(R.string.fragment_document_list_income_title)))
        // Back returns to the menu so the next list button can be tapped.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        tap(R.id.outgoingButton)
        waitForText(string(R.string.fragment_document_list_outgoing_title))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        tap(R.id.inventoryButton)
        waitUntil("inventory list") { currentFragment<InventoryListFragment>() != null }
        assertTrue(hasText(string(R.string.fragment_select_revision_title)))
    }

    @Test
    fun j4ExceptionLogShowsTheCrashTheAppRecorded() {
        launch()
        // The exception is thrown on its own thread and joined, so it is recorded before the log
        // opens; thrown on the test thread, it would fail the test itself.
        val crash = Thread { throw IllegalStateException("scanner went away") }
        crash.start()
        crash.join()
        openSettings()
        tap(R.id.exceptionLogButton)
        // The log shows labels such as stackTrace and dateTime, each followed by its value.
        waitUntil("exception log") { currentFragment<ExceptionLogFragment>() != null && hasText("stackTrace") }
        assertTrue(hasText("scanner went away"))
        assertTrue(hasText("java.lang.IllegalStateException: scanner went away"))
        val texts = screenTexts()
        // The value comes right after its dateTime label in screen order; Joda parses it as ISO
        // text, and it must fall within the last minute.
        val date = DateTime.parse(texts[texts.indexOf("dateTime") + 1])
        assertTrue(date.isAfter(DateTime.now().minusMinutes(1)))
    }

    @Test
    fun j5SettingsShowDefaultsSaveAndCopyTheSerialNumber() {
        // Clearing the file makes the form show its built-in defaults instead of values that
        // earlier tests saved.
        settingsPrefs().edit().clear().commit()
        launch()
        openSettings()
        assertEquals("http://barcode-server.example", field(R.id.addressEditText))
        assertEquals("35331", field(R.id.portEditText))
        assertEquals("MERCURY_BARCODE_ACTION", field(R.id.actionNameEditText))
        assertEquals("data", field(R.id.barcodeDataEditText))
        assertTrue(checked(R.id.scanCountCheckBox))
        assertFalse(checked(R.id.disableAddCountCheckBox))
        assertFalse(checked(R.id.denyIncomeNewProductsCheckBox))
        // The serial number shown is the device's ANDROID_ID.
        val serial = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        assertEquals(serial, field(R.id.serialNumberTextView))

        // Tapping the serial row copies the serial to the clipboard and shows a toast.
        tap(R.id.serialNumberLayout)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals(serial, clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(string(R.string.fragment_settings_serial_number_copied), ShadowToast.getTextOfLatestToast())

        // Every text field is changed and all three check boxes are flipped, so the reopened form
        // shows whether each value was saved.
        type(R.id.addressEditText, "http://10.0.0.5")
        type(R.id.portEditText, "8080")
        type(R.id.actionNameEditText, "SCAN_ACTION")
        type(R.id.barcodeDataEditText, "barcode")
        tap(R.id.scanCountCheckBox)
        tap(R.id.disableAddCountCheckBox)
        tap(R.id.denyIncomeNewProductsCheckBox)
        tap(R.id.saveButton)
        waitUntil("menu after save") { currentFragment<MenuFragment>() != null }
        assertEquals(string(R.string.fragment_settings_saved), ShadowToast.getTextOfLatestToast())

        openSettings()
        assertEquals("http://10.0.0.5", field(R.id.addressEditText))
        assertEquals("8080", field(R.id.portEditText))
        assertEquals("SCAN_ACTION", field(R.id.actionNameEditText))
        assertEquals("barcode", field(R.id.barcodeDataEditText))
        assertFalse(checked(R.id.scanCountCheckBox))
        assertTrue(checked(R.id.disableAddCountCheckBox))
        assertTrue(checked(R.id.denyIncomeNewProductsCheckBox))

        // Cancel returns to the menu without any wait.
        tap(R.id.cancelButton)
        assertNotNull(currentFragment<MenuFragment>())
    }

    @Test
    fun portOutside1024To65535ShowsTheErrorAndSavesNothing() {
        launch()
        openSettings()
        val portField = activity.findViewById<EditText>(R.id.portEditText)!!
        // 80 and 1023 are below the range and 65536 is above it; non-numeric and empty text are
        // rejected the same way.
        for (port in listOf("80", "1023", "65536", "abc", "")) {
            type(R.id.portEditText, port)
            // Clearing the error before each tap makes the assertion see the error from this save,
            // not one left by the previous input.
            portField.error = null
            tap(R.id.saveButton)
            // The port is passed as the assertion message, so a failure names the input that
            // failed.
            assertEquals(port, string(R.string.fragment_settings_port_error), portField.error?.toString())
            assertNotNull(currentFragment<SettingsFragment>())
            // The stored port stays at the harness's mercuryPort, so a rejected save writes
            // nothing.
            assertEquals(mercuryPort, settingsPrefs().getInt("HOST_PORT_PREF_NAME", 0))
        }

        // Both bounds are accepted: 1024 is saved through the save button here, and 65535 is saved
        // below.
        type(R.id.portEditText, "1024")
        tap(R.id.saveButton)
        waitUntil("menu after save") { currentFragment<MenuFragment>() != null }
        assertEquals(1024, settingsPrefs().getInt("HOST_PORT_PREF_NAME", 0))

        openSettings()
        type(R.id.portEditText, "65535")
        // The keyboard's done action saves the form just as the save button does.
        activity.findViewById<EditText>(R.id.portEditText)!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        waitUntil("menu after save") { currentFragment<MenuFragment>() != null }
        assertEquals(65535, settingsPrefs().getInt("HOST_PORT_PREF_NAME", 0))
    }

    @Test
    fun j6SelectStoreListsSynchronizedStoresAndMakesOneCurrent() {
        launch()
        synchronize()
        tap(R.id.selectStoreButton)
        // Also waits for Kiosk, because the list can fill after the fragment appears.
        waitUntil("store list") { currentFragment<SelectStoreFragment>() != null && hasText("Kiosk") }
        assertTrue(hasText("Main store"))
        // Both synced stores show the count line formatted with 1, so exactly two texts match.
        assertEquals(2, screenTexts().count { it == app.getString(R.string.viewholder_store_revision_count_format, 1) })
        // Right after the sync, no store is marked current.
        assertFalse(hasText(string(R.string.viewholder_store_current)))

        tapRow("Kiosk")
        waitUntil("menu with Kiosk") { currentFragment<MenuFragment>() != null && field(R.id.selectStoreButton) == "Kiosk" }

        tap(R.id.selectStoreButton)
        waitUntil("store list") { hasText(string(R.string.viewholder_store_current)) }
        // The shown current tag sits in the row of the current store, so the name in the tag's
        // parent must be Kiosk, the store just chosen.
        val current = views().first { it.id == R.id.currentTagTextView && it.isShown }
        assertEquals("Kiosk", ((current.parent as View).findViewById<TextView>(R.id.nameTextView))!!.text.toString())
    }

    @Test
    fun storedStoreIdWithoutItsStoreCountsAsNotSelected() {
        // A stored current store id of "1" with no stores synced is treated as unset: the menu
        // shows the not-set text, and the income list does not open.
        settingsPrefs().edit().putString("CURRENT_STORE_PREF_NAME", "1").commit()
        launch()
        assertEquals(string(R.string.fragment_menu_current_store_not_set), field(R.id.selectStoreButton))
        tap(R.id.incomeButton)
        waitForText(string(R.string.error_store_not_selected_exception))
        assertNull(currentFragment<DocumentListFragment>())
    }
}
