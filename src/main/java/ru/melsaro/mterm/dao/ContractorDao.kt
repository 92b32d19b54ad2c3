/*
 * Room DAO for the contractor table: it reads all rows or one by id, upserts a list with REPLACE
 * and clears the table.
 */
package ru.melsaro.mterm.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.melsaro.mterm.common.data.ContractorData

@Dao
interface ContractorDao {

    @Query("SELECT * FROM contractor")
    suspend fun getContractorDataList(): List<ContractorData>

    /**
     * Returns null when no contractor has this id.
     */
    @Query("SELECT * FROM contractor WHERE id = :contractorId")
    suspend fun getContractorDataById(contractorId: String): ContractorData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveContractorList(contractorList: List<ContractorData>)

    @Query("DELETE FROM contractor")
    suspend fun deleteAll()
}
