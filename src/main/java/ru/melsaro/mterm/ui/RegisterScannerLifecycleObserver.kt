/*
 * Couples a barcode scanner's broadcasts to a fragment's resume and pause. On resume it reads the
 * settings and registers a receiver for the configured action. It then broadcasts a claim so that
 * scan results arrive as that action. The receiver passes the settings-named string extra to the
 * callback. On pause it unregisters the receiver and broadcasts a release. settingsData is
 * non-null exactly while the receiver is registered.
 */
package ru.melsaro.mterm.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.data.SettingsData

class RegisterScannerLifecycleObserver(callback: (String) -> Unit, private val fragment: Fragment) :
    DefaultLifecycleObserver {

    /**
     * Null before the settings read completes and after pause; the receiver forwards nothing while
     * it is null.
     */
    private var settingsData: SettingsData? = null

    private val barcodeDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            settingsData?.also {
                intent.run {
                    // The extra key comes from settings; an intent without that string extra is
                    // ignored.
                    getStringExtra(it.broadcastData.data)?.also {
                        callback(it)
                    }
                }
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // The block suspends while the fragment is not resumed, so a slow settings read cannot
        // register after onPause runs.
        fragment.lifecycleScope.launchWhenResumed {
            val settings = App.domainProvider.getSettings()
            val currentSettingsData = settings.getSettingsData()
            // A read left pending by an earlier pause resumes too; only one of them registers.
            if (settingsData != null) return@launchWhenResumed
            settingsData = currentSettingsData

            val filter = IntentFilter()
            filter.addAction(currentSettingsData.broadcastData.action)
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            fragment.activity?.registerReceiver(barcodeDataReceiver, filter)
            // Claim the scanner and have scan results delivered to the configured broadcast action
            val properties = Bundle()
            properties.putBoolean("DPR_DATA_INTENT", true)
            properties.putString("DPR_DATA_INTENT_ACTION", currentSettingsData.broadcastData.action)
            val intent = Intent()
            intent.action = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER"
            intent.setPackage("com.intermec.datacollectionservice")
            intent.putExtra("com.honeywell.aidc.extra.EXTRA_SCANNER", "dcs.scanner.imager")
            intent.putExtra("com.honeywell.aidc.extra.EXTRA_PROFILE", "DEFAULT")
            intent.putExtra("com.honeywell.aidc.extra.EXTRA_PROPERTIES", properties)
            fragment.activity?.sendBroadcast(intent)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // The receiver is registered only once the settings are read, which may not have happened
        // yet; settingsData is set exactly when it is registered.
        settingsData?.let { fragment.activity?.unregisterReceiver(barcodeDataReceiver) }
        // Cleared so that the next resume registers and claims again.
        settingsData = null
        val intent = Intent()
        // Sent on every pause, even when the claim was never broadcast.
        intent.action = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER"
        fragment.activity?.sendBroadcast(intent)
    }
}
