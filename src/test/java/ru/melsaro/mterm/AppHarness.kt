package ru.melsaro.mterm

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.melsaro.mterm.common.data.HostData
import ru.melsaro.mterm.dao.SettingsDao
import ru.melsaro.mterm.ui.MainActivity
import stubs.BarcodeStub
import stubs.MercuryStub
import java.io.File
import java.time.Duration

/**
 * Runs the app as a user does: App and MainActivity under Robolectric, the REST and barcode stubs
 * from stubs/ on free ports of this machine, the settings pointing at them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    lateinit var mercury: MercuryStub
    lateinit var barcodes: BarcodeStub
    var mercuryPort = 0
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startStubs() {
        mercury = MercuryStub(File("stubs/data/mercury.json"))
        mercuryPort = mercury.start(0)
        barcodes = BarcodeStub(File("stubs/data/barcodes.txt"))
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", barcodes.start(0).toString())
        runBlocking { SettingsDao(app).saveHostSettings(HostData("http://127.0.0.1", mercuryPort)) }
        // A device always has an ANDROID_ID (the settings' serial number); Robolectric leaves it unset.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789")
    }

    @After
    fun stopStubs() {
        mercury.stop()
        barcodes.stop()
    }

    /** Starts MainActivity, with or without the CAMERA permission. */
    fun launch(camera: Boolean = true): MainActivity {
        if (camera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds; the app's IO runs on its own threads. */
    fun waitUntil(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; screen shows ${screenTexts()}")
    }

    fun roots(): List<View> {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        val root = activity.window.decorView
        return if (dialog != null && dialog.isShowing) listOf(dialog.window!!.decorView, root) else listOf(root)
    }

    fun views(root: View = activity.window.decorView): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun shown(v: View): Boolean = v.isShown

    fun screenTexts(): List<String> = roots().flatMap { views(it) }
        .filter { it is TextView && shown(it) && it.text.isNotEmpty() }.map { (it as TextView).text.toString() }

    fun hasText(text: String) = screenTexts().any { it.contains(text) }

    fun waitForText(text: String) = waitUntil("\"$text\"") { hasText(text) }

    /** Taps the shown view whose text is [text] (in the dialog, when one shows). */
    fun tapText(text: String) {
        val v = roots().flatMap { views(it) }.firstOrNull { it is TextView && shown(it) && it.text.toString() == text }
            ?: fail("no \"$text\" on screen: ${screenTexts()}").let { return }
        v.performClick().also { idle() }
    }

    fun tap(id: Int) {
        val v = roots().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf(::shown) }
            ?: fail("no view ${app.resources.getResourceEntryName(id)} on screen").let { return }
        v.performClick()
        idle()
    }

    fun type(id: Int, text: String) {
        val v = roots().firstNotNullOfOrNull { it.findViewById<EditText>(id)?.takeIf(::shown) }
            ?: fail("no field ${app.resources.getResourceEntryName(id)} on screen").let { return }
        v.setText(text)
        idle()
    }

    fun string(id: Int): String = app.getString(id)

    inline fun <reified T : Fragment> currentFragment(): T? =
        activity.supportFragmentManager.findFragmentById(R.id.contentFrame) as? T

    /** The hardware scanner: the broadcast with the action and extra name from the settings. */
    fun scan(barcode: String, action: String = "MERCURY_BARCODE_ACTION", extra: String = "data") {
        app.sendBroadcast(Intent(action).addCategory(Intent.CATEGORY_DEFAULT).putExtra(extra, barcode))
        idle()
    }

    /**
     * Synchronizes from the menu's sync button and waits for the progress to end. The progress bar
     * shows and hides after delays of the looper's clock, which idle() leaves standing: move it on.
     */
    fun synchronize() {
        tap(R.id.syncButton)
        waitUntil("synchronization") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); !syncRunning() }
    }

    /** The menu's loading state: the progress bar itself shows only after ContentLoadingProgressBar's delay. */
    fun syncRunning(): Boolean = currentFragment<ru.melsaro.mterm.ui.menu.MenuFragment>()?.let { fragment ->
        androidx.lifecycle.ViewModelProvider(fragment)[ru.melsaro.mterm.ui.menu.MenuViewModel::class.java].uiState.value.isLoading
    } ?: true
}
