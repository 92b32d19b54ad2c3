package ru.melsaro.mterm.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.melsaro.mterm.common.data.PriceData

@Dao
interface PriceDao {

    /**
     * Both date bounds are inclusive, and date('now') is the current UTC date.
     */
    @Query(
        """SELECT * FROM price 
            WHERE contractor_id = :id AND product_id = :productId 
            AND date_start <= date('now') AND date_end >= date('now')
        """
    )
    /**
     * When several price rows match, only one is returned.
     */
    suspend fun getPrice(id: String, productId: String): PriceData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePriceList(list: List<PriceData>)

    @Query("DELETE FROM price")
    suspend fun deleteAll()
}
