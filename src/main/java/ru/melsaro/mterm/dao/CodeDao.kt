/*
 * Room DAO for the code table: it reads rows by document type, upserts lists with REPLACE and
 * clears the table.
 */
package ru.melsaro.mterm.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.melsaro.mterm.common.data.CodeData
import ru.melsaro.mterm.common.data.DocumentType

@Dao
interface CodeDao {

    @Query("SELECT * FROM code WHERE document_type = :documentType")
    suspend fun getCodeDataList(documentType: DocumentType): List<CodeData>

    /**
     * Returns null when no row matches both the id and the type, even if the id exists under
     * another type.
     */
    @Query("SELECT * FROM code WHERE id = :codeId AND document_type = :documentType")
    suspend fun getCodeDataById(codeId: String, documentType: DocumentType): CodeData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveCodeDataList(codeDataList: List<CodeData>)

    /**
     * Clears rows of every document type, not just one.
     */
    @Query("DELETE FROM code")
    suspend fun deleteAll()
}
