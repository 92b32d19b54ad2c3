package ru.melsaro.mterm.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.melsaro.mterm.common.data.BodyData
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.HeaderData
import ru.melsaro.mterm.common.data.HeaderItemData

@Dao
interface DocumentDao {

    /**
     * Only headers created on the terminal (local) and whose type matches are returned.
     */
    @Query("SELECT * FROM header WHERE local and documentType = :documentType")
    suspend fun getLocalHeaderData(documentType: DocumentType): List<HeaderData>

    @Query("SELECT * FROM header")
    suspend fun getAllHeaderData(): List<HeaderData>

    /**
     * Every header of the store with this type, with its contractor and code.
     */
    @Query("SELECT * FROM header WHERE store_id = :storeId AND documentType = :documentType")
    suspend fun getHeaderItemDataList(storeId: String, documentType: DocumentType): List<HeaderItemData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveHeaderDataList(headerList: List<HeaderData>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveHeaderData(headerData: HeaderData)

    /**
     * Returns null when no header carries this user_id.
     */
    @Query("SELECT * FROM header WHERE user_id = :documentId")
    suspend fun getHeaderData(documentId: String): HeaderData?

    @Query("SELECT body.* FROM body INNER JOIN header ON body.header_id = header.user_id WHERE body.local AND header.documentType = :documentType")
    suspend fun getLocalBodyData(documentType: DocumentType): List<BodyData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveBodyList(bodyList: List<BodyData>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveBodyData(bodyData: BodyData)

    /**
     * Body rows keyed by this id stay; call deleteBodiesByDocumentId to drop them too.
     */
    @Query("DELETE FROM header WHERE user_id = :id")
    suspend fun deleteHeader(id: String)

    /**
     * Bodies join on header_id = header.user_id, so pair this with updateBodyHeaderId(id, newId)
     * or they stop matching.
     */
    @Query("UPDATE header SET user_id = :newId WHERE user_id = :id")
    suspend fun updateHeaderLocalId(id: String, newId: String?)

    @Query("UPDATE header SET modified = :isModified WHERE user_id = :id")
    suspend fun updateHeaderModified(id: String, isModified: Boolean)

    @Query("DELETE FROM body WHERE header_id = :id")
    suspend fun deleteBodiesByDocumentId(id: String)

    @Query("SELECT * FROM body WHERE header_id = :documentId")
    suspend fun getBodyDataList(documentId: String): List<BodyData>

    /**
     * Returns the bodies of the document documentId, each with its product and barcodes.
     */
    @Query("SELECT body.* FROM body INNER JOIN header ON header_id = header.user_id WHERE header.user_id = :documentId")
    suspend fun getBodyItemDataList(documentId: String): List<BodyItemData>

    @Query(
        """SELECT body.* FROM body 
        INNER JOIN product ON body.product_id = product.user_id 
        INNER JOIN header ON header_id = header.user_id 
        INNER JOIN barcode b ON product.user_id = b.product_id 
        WHERE header.user_id = :documentId AND b.data LIKE substr(:barcode, 1, :length) || '%'
        """
    )
    /**
     * Prefix match on the first length characters of barcode: barcode "2012345012507" with length 7
     * matches stored data "2012345" and "2012345678901". A '%' or '_' in barcode acts as a wildcard,
     * and a body appears once per matching barcode row.
     */
    suspend fun getBodyItemDataListByBarcodeLength(documentId: String, barcode: String, length: Int): List<BodyItemData>

    /**
     * Null when no header has this id.
     */
    @Query("SELECT documentState FROM header WHERE user_id = :documentId")
    suspend fun getDocumentState(documentId: String): DocumentState?

    @Query("SELECT * FROM body WHERE user_id = :bodyId")
    suspend fun getPositionData(bodyId: String): BodyItemData?

    @Query("SELECT * FROM body WHERE user_id = :bodyId")
    suspend fun getBodyData(bodyId: String): BodyData?

    @Query("UPDATE body SET user_id = :newId WHERE user_id = :id")
    suspend fun updateBodyLocalId(id: String, newId: String?)

    @Query("UPDATE body SET header_id = :newId WHERE header_id = :id")
    suspend fun updateBodyHeaderId(id: String, newId: String?)

    @Query("UPDATE body SET modified = :isModified WHERE user_id = :id")
    suspend fun updateBodyModified(id: String, isModified: Boolean)

    /**
     * Use together with ProductDao.updateProductLocalId with the same id pair.
     */
    @Query("UPDATE body SET product_id = :newId WHERE product_id = :id")
    suspend fun updateProductId(id: String, newId: String?)

    @Query("DELETE FROM header")
    suspend fun deleteHeaders()

    @Query("DELETE FROM body")
    suspend fun deleteBodies()

    /**
     * Bodies go first, then headers. These are two statements, so if the second fails the bodies
     * are already gone while the headers remain.
     */
    suspend fun deleteAll() {
        deleteBodies()
        deleteHeaders()
    }
}
