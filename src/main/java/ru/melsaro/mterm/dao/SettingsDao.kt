/*
 * Stores app settings in a private SharedPreferences file named "Settings" and reads them back
 * with fallback defaults. Each suspend getter and setter switches to Dispatchers.IO, and each
 * setter writes through an editor followed by apply(). Host and broadcast settings are kept as two
 * keys each and reassembled into HostData and BroadcastData. The store id and the three boolean
 * flags are single keys. Each getter finds its setter's value through a shared private key
 * constant in the companion.
 */
package ru.melsaro.mterm.dao

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.melsaro.mterm.common.data.BroadcastData
import ru.melsaro.mterm.common.data.HostData
import ru.melsaro.mterm.ui.or

/**
 * Wraps one Context, and the preferences handle is created once per instance and shared by all
 * methods.
 */
class SettingsDao(private val context: Context) {
    private val sharedPreferences =
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE)

    fun getDeviceId(): String {
        // Reads the platform ANDROID_ID through the context's content resolver, so it is neither
        // stored in the preferences file nor moved onto Dispatchers.IO.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    suspend fun getCurrentStoreId(): String? = withContext(Dispatchers.IO) {
        // Returns null when no store has been saved yet, since no default is supplied.
        sharedPreferences.getString(CURRENT_STORE_PREF_NAME, null)
    }

    suspend fun setCurrentStoreId(storeId: String) = withContext(Dispatchers.IO) {
        with(sharedPreferences.edit()) {
            putString(CURRENT_STORE_PREF_NAME, storeId)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later getter sees the new value without waiting for the disk write.
            apply()
        }
    }

    suspend fun getHostSettings(): HostData {
        return withContext(Dispatchers.IO) {
            // A missing address or port falls back to built-in defaults, so callers get a complete
            // HostData even before anything is saved.
            val address = sharedPreferences.getString(HOST_ADDRESS_PREF_NAME, null)
                ?: "http://barcode-server.example"
            val port = sharedPreferences.getInt(HOST_PORT_PREF_NAME, 35331)

            HostData(address, port)
        }
    }

    suspend fun saveHostSettings(hostDataSettings: HostData) {
        withContext(Dispatchers.IO) {
            with(sharedPreferences.edit()) {
                putString(HOST_ADDRESS_PREF_NAME, hostDataSettings.address)
                putInt(HOST_PORT_PREF_NAME, hostDataSettings.port)
                apply()
            }
        }
    }

    suspend fun getBroadcastSettings(): BroadcastData = withContext(Dispatchers.IO) {
        // The action and data keys fall back separately, so if only one key was ever saved the
        // result is still a complete BroadcastData.
        BroadcastData(
            sharedPreferences.getString(BROADCAST_ACTION_PREF_NAME, null)
                ?: "MERCURY_BARCODE_ACTION",
            sharedPreferences.getString(BROADCAST_DATA_PREF_NAME, null)
                ?: "data"
        )
    }

    suspend fun saveBroadcastSettings(broadcastDataSettings: BroadcastData) {
        withContext(Dispatchers.IO) {
            with(sharedPreferences.edit()) {
                // Values pass through or with the same strings the getter uses as its defaults.
                putString(
                    BROADCAST_ACTION_PREF_NAME,
                    broadcastDataSettings.action.or("MERCURY_BARCODE_ACTION")
                )
                putString(
                    BROADCAST_DATA_PREF_NAME,
                    broadcastDataSettings.data.or("data")
                )
                apply()
            }
        }
    }

    suspend fun getScanCount(): Boolean = withContext(Dispatchers.IO) {
        // Defaults to true when unset, unlike the other two flags, which default to false.
        sharedPreferences.getBoolean(SCAN_COUNT_PREF_NAME, true)
    }

    suspend fun setScanCount(scanCount: Boolean) = withContext(Dispatchers.IO) {
        with(sharedPreferences.edit()) {
            putBoolean(SCAN_COUNT_PREF_NAME, scanCount)
            apply()
        }
    }

    suspend fun getDisableAddCount(): Boolean = withContext(Dispatchers.IO) {
        sharedPreferences.getBoolean(DISABLE_ADD_COUNT_PREF_NAME, false)
    }

    suspend fun setDisableAddCount(disableIncomeAddCount: Boolean) = withContext(Dispatchers.IO) {
        with(sharedPreferences.edit()) {
            putBoolean(DISABLE_ADD_COUNT_PREF_NAME, disableIncomeAddCount)
            apply()
        }
    }

    suspend fun getDenyIncomeNewProductsCheckBox(): Boolean = withContext(Dispatchers.IO) {
        sharedPreferences.getBoolean(DENY_INCOME_NEW_PRODUCTS_PREF_NAME, false)
    }

    suspend fun setDenyIncomeNewProductsCheckBox(denyIncomeNewProductsCheckBox: Boolean) =
        withContext(Dispatchers.IO) {
            with(sharedPreferences.edit()) {
                putBoolean(DENY_INCOME_NEW_PRODUCTS_PREF_NAME, denyIncomeNewProductsCheckBox)
                apply()
            }
        }

    /**
     * Each key string equals its constant's name, so renaming one would orphan values already
     * saved under the old key.
     */
    companion object {
        private const val CURRENT_STORE_PREF_NAME = "CURRENT_STORE_PREF_NAME"
        private const val HOST_ADDRESS_PREF_NAME = "HOST_ADDRESS_PREF_NAME"
        private const val HOST_PORT_PREF_NAME = "HOST_PORT_PREF_NAME"
        private const val BROADCAST_ACTION_PREF_NAME = "BROADCAST_ACTION_PREF_NAME"
        private const val BROADCAST_DATA_PREF_NAME = "BROADCAST_DATA_PREF_NAME"
        private const val DENY_INCOME_NEW_PRODUCTS_PREF_NAME = "DENY_INCOME_NEW_PRODUCTS_PREF_NAME"
        private const val SCAN_COUNT_PREF_NAME = "SCAN_COUNT_PREF_NAME"
        private const val DISABLE_ADD_COUNT_PREF_NAME = "DISABLE_ADD_COUNT_PREF_NAME"
    }
}
