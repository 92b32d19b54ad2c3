/*
 * Room type converters for four kinds of column. A BigDecimal is stored as its string form, a
 * LocalDate as epoch milliseconds, and DocumentState and DocumentType by ordinal. Null maps to
 * null in both directions.
 */
package ru.melsaro.mterm.dao

import androidx.room.TypeConverter

import java.math.BigDecimal
import java.util.Date

import org.joda.time.LocalDate

import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.DocumentType

@Suppress("unused")
internal class MercuryConverters {

    @TypeConverter
    fun fromBigDecimal(value: String?): BigDecimal? {
        // BigDecimal(String) keeps the scale, so "1.50" reads back as 1.50, not 1.5.
        return value?.let { BigDecimal(it) }
    }

    @TypeConverter
    fun toBigDecimal(value: BigDecimal?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun fromLocalDate(value: Long?): LocalDate? {
        // toDate() gives midnight in the default zone, and fromDateFields reads the fields in that
        // same zone.
        return value?.let { LocalDate.fromDateFields(Date(it)) }
    }

    @TypeConverter
    fun toLocalDate(value: LocalDate?): Long? {
        return value?.toDate()?.time
    }

    @TypeConverter
    fun fromDocumentState(value: Int?): DocumentState? {
        // Rows keep ordinals, so reordering DocumentState constants changes what stored rows
        // decode to. An index out of range throws.
        return value?.let { DocumentState.values()[it] }
    }

    @TypeConverter
    fun toDocumentState(value: DocumentState?): Int? {
        return value?.ordinal
    }

    @TypeConverter
    fun fromDocumentType(value: Int?): DocumentType? {
        return value?.let { DocumentType.values()[it] }
    }

    @TypeConverter
    fun toDocumentType(value: DocumentType?): Int? {
        return value?.ordinal
    }
}
