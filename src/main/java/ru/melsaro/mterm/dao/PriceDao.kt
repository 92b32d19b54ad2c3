/*
 * Room DAO for the price table: it finds one price by contractor and product, upserts lists with
 * REPLACE and clears the table.
 */
package ru.melsaro.mterm.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.melsaro.mterm.common.data.PriceData

@Dao
interface PriceDao {

    /**
     * Returns the first row when several share this contractor and product, and null when none
     * match.
     */
    @Query(
        """SELECT * FROM price 
            WHERE contractor_id = :id AND product_id = :productId 
        """
    )
    suspend fun getPrice(id: String, productId: String): PriceData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePriceList(priceList: List<PriceData>)

    @Query("DELETE FROM price")
    suspend fun deleteAll()
}
