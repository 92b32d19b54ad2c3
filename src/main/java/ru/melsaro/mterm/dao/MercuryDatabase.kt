/*
 * Room database that defines eleven entity tables at schema version 5. MercuryConverters is
 * registered database-wide. Each DAO accessor hands back a DAO bound to this instance, so all
 * reads and writes share one connection pool and one invalidation tracker. DocumentDao joins body,
 * header, product and barcode, which are all tables declared here.
 */
package ru.melsaro.mterm.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import ru.melsaro.mterm.common.data.BarcodeData
import ru.melsaro.mterm.common.data.BarcodeOldData
import ru.melsaro.mterm.common.data.BodyData
import ru.melsaro.mterm.common.data.CodeData
import ru.melsaro.mterm.common.data.ContractorData
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.common.data.HeaderData
import ru.melsaro.mterm.common.data.PriceData
import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.common.data.ProductUnitData
import ru.melsaro.mterm.common.data.StoreData

/**
 * Room compares the stored schema with this version, so changing an entity's columns requires
 * raising it.
 */
@Database(
    entities = [
        BodyData::class, HeaderData::class,
        BarcodeData::class, BarcodeOldData::class, GroupData::class,
        ProductData::class, ProductUnitData::class,
        StoreData::class, PriceData::class, ContractorData::class,
        CodeData::class
    ],
    version = 5
)
/**
 * Registering the converters here lets every entity and every DAO query use BigDecimal, LocalDate,
 * DocumentState and DocumentType columns and parameters.
 */
@TypeConverters(MercuryConverters::class)
abstract class MercuryDatabase : RoomDatabase() {

    /**
     * Room generates the DAO implementations of the abstract getters; each getter returns the DAO
     * bound to this database. storeDao() returns the hand-written StoreDao_Impl, which Room skips.
     */
    fun storeDao(): StoreDao = StoreDao_Impl(this)

    abstract fun contractorDao(): ContractorDao

    abstract fun priceDao(): PriceDao

    abstract fun codeDao(): CodeDao

    abstract fun documentDao(): DocumentDao

    abstract fun productDao(): ProductDao
}
