/*
 * Room DAO over the product, product_unit, barcode and product_group tables. Product lists come
 * out as PagingSource, either whole or restricted to group ids. Single products are found by id or
 * by barcode, either exact or cut to a prefix length. Each table has a REPLACE upsert and a
 * delete-all.
 */
package ru.melsaro.mterm.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.melsaro.mterm.common.data.BarcodeData
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.common.data.ProductUnitData

@Dao
interface ProductDao {

    /**
     * REPLACE deletes any row with a clashing key and then inserts, so a resaved product
     * overwrites every column.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveProductList(productList: List<ProductData>)

    /**
     * The PagingSource pages by row offset and is invalidated whenever the product table changes.
     */
    @Query("SELECT * FROM product")
    fun getProductsSource(): PagingSource<Int, ProductData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveProductUnitList(productUnitList: List<ProductUnitData>)

    @Query("SELECT * FROM product WHERE user_id = :productId")
    suspend fun getProductById(productId: String): ProductData?

    @Query("SELECT product.* FROM barcode INNER JOIN product ON barcode.product_id = product.user_id WHERE data = :barcode")
    suspend fun getProductByBarcode(barcode: String): ProductData?

    @Query("SELECT product.* FROM barcode INNER JOIN product ON barcode.product_id = product.user_id WHERE data = substr(:barcode, 1, :length)")
    suspend fun getProductByBarcodeLength(barcode: String, length: Int): ProductData?

    @Query("SELECT * FROM barcode WHERE data = substr(:barcode, 1, :length)")
    suspend fun getBarcodeByBarcodeLength(barcode: String, length: Int): BarcodeData?

    @Query("SELECT * FROM product WHERE local")
    suspend fun getLocalProductList(): List<ProductData>

    /**
     * Only the product row is renamed. Bodies keep the old product_id until
     * DocumentDao.updateProductId(id, newId) runs, and until then their join to product misses.
     */
    @Query("UPDATE product SET user_id = :newId WHERE user_id = :id")
    suspend fun updateProductLocalId(id: String, newId: String?)

    @Query("SELECT * FROM product_unit")
    suspend fun getProductUnits(): List<ProductUnitData>

    /**
     * Returns every barcode of the product, or an empty list when it has none.
     */
    @Query("SELECT * FROM barcode WHERE product_id = :productId")
    suspend fun getBarcodeByProductId(productId: String): List<BarcodeData>

    /**
     * Exact match on data; when rows share it, the first one is returned.
     */
    @Query("SELECT * FROM barcode WHERE data = :data")
    suspend fun getBarcodeByBarcode(data: String): BarcodeData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveBarcodeList(barcodeList: List<BarcodeData>)

    /**
     * Matches the same group_id value that product.group_id carries in getProductsSource(groups).
     */
    @Query("SELECT * FROM product_group WHERE group_id = :groupId")
    suspend fun getGroupById(groupId: String): GroupData?

    @Query("SELECT * FROM product_group")
    suspend fun getGroupDataList(): List<GroupData>

    /**
     * Room binds one parameter per list element, so an empty list matches no product.
     */
    @Query("SELECT * FROM product WHERE product.group_id IN (:groups)")
    fun getProductsSource(groups: List<String>): PagingSource<Int, ProductData>

    /**
     * Delete-alls are independent of each other. Clearing products leaves barcode rows whose
     * product_id no longer joins.
     */
    @Query("DELETE FROM product")
    suspend fun deleteAllProduct()

    @Query("DELETE FROM product_group")
    suspend fun deleteAllGroup()

    @Query("DELETE FROM barcode")
    suspend fun deleteAllBarcode()

    @Query("DELETE FROM product_unit")
    suspend fun deleteAllProductUnits()

    /**
     * Like the other upserts, a resaved group replaces its stored row entirely.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveGroupList(groupDataList: List<GroupData>)
}
