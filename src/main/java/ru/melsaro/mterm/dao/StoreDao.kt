/*
 * Declares suspend operations to read store data, all or by id, delete everything and save entity
 * lists.
 */
package ru.melsaro.mterm.dao

import ru.melsaro.mterm.common.data.StoreData
import ru.melsaro.mterm.dao.entity.StoreEntity

interface StoreDao {
    suspend fun getStoreDataList(): List<StoreData>
    suspend fun getStoreData(storeId: String): StoreData?
    suspend fun deleteAll()
    suspend fun saveStoreEntityList(storeEntityList: List<StoreEntity>)
}
