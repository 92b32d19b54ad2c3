/*
 * Reads and writes app settings through SettingsDao and announces changes on EventBus. Changing
 * the current store saves the id, then loads that store from StoreDao and broadcasts its data.
 * Saving settings writes each field and then broadcasts the whole SettingsData.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.SettingsData
import ru.melsaro.mterm.common.errors.StoreNotFoundException
import ru.melsaro.mterm.common.events.CurrentStoreDataChangedEvent
import ru.melsaro.mterm.common.events.SettingsDataChangedEvent
import ru.melsaro.mterm.dao.SettingsDao
import ru.melsaro.mterm.dao.StoreDao

class Settings internal constructor(private val storeDao: StoreDao, private val settingsDao: SettingsDao) {

    suspend fun getCurrentStoreId(): String? {
        return settingsDao.getCurrentStoreId()
    }

    /**
     * The id is written before the store lookup, so an unknown id is still saved even though
     * StoreNotFoundException is thrown and no event is sent.
     */
    suspend fun setCurrentStoreId(storeId: String) {
        settingsDao.setCurrentStoreId(storeId)
        val storeData = storeDao.getStoreData(storeId) ?: throw StoreNotFoundException(storeId)
        EventBus.sendEvent(CurrentStoreDataChangedEvent(storeData))
    }

    suspend fun getSettingsData(): SettingsData {
        val hostSettings = settingsDao.getHostSettings()
        val broadcastSettings = settingsDao.getBroadcastSettings()
        val scanCount = settingsDao.getScanCount()
        val disableAddCount = settingsDao.getDisableAddCount()
        val denyIncomeNewProductsCheckBox = settingsDao.getDenyIncomeNewProductsCheckBox()
        val deviceId = settingsDao.getDeviceId()
        // The constructor order differs from the read order: disableAddCount and the check-box
        // flag come before scanCount.
        return SettingsData(hostSettings, broadcastSettings, disableAddCount, denyIncomeNewProductsCheckBox, scanCount, deviceId)
    }

    suspend fun saveSettingsData(settingsData: SettingsData) {
        settingsDao.saveHostSettings(settingsData.hostData)
        settingsDao.saveBroadcastSettings(settingsData.broadcastData)
        settingsDao.setScanCount(settingsData.scanCount)
        settingsDao.setDisableAddCount(settingsData.disableAddCount)
        settingsDao.setDenyIncomeNewProductsCheckBox(settingsData.denyIncomeNewProductsCheckBox)
        // The event goes out only after every field is written, and deviceId is not written here.
        EventBus.sendEvent(SettingsDataChangedEvent(settingsData))
    }
}
