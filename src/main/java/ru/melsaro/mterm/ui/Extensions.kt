/*
 * Converts BigDecimal values to and from text using the device's default locale. It also holds
 * small fallbacks for null or blank strings and nullable booleans. The formatting functions build
 * a new DecimalFormat on each call.
 */
package ru.melsaro.mterm.ui

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Always prints exactly accuracy fraction digits, with no grouping; e.g. 1234.5 with accuracy 2
 * gives 1234.50, or 1234,50 where the locale uses a comma.
 */
fun BigDecimal.toLocalizedString(accuracy: Int): String =
    DecimalFormat().also { numberFormat ->
        numberFormat.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
        numberFormat.maximumFractionDigits = accuracy
        numberFormat.minimumFractionDigits = accuracy
        numberFormat.isGroupingUsed = false
    }.format(this)

fun BigDecimal.toPriceString(): String {
    val format = DecimalFormat.getCurrencyInstance()
    (format as? DecimalFormat)?.decimalFormatSymbols?.apply {
        // Blanks the currency symbol but keeps the locale's currency digits; the symbols are set
        // back because the getter hands out a copy.
        currencySymbol = ""
        (format as DecimalFormat).decimalFormatSymbols = this
    }
    return format.format(this)
}

fun String.toLocalizedBigDecimalOrNull(): BigDecimal? =
    try {
        DecimalFormat().also { numberFormat ->
            numberFormat.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
            numberFormat.isParseBigDecimal = true
        }.let {
            // Maps either separator to the locale's decimal separator, so "1,5" and "1.5" both
            // parse as 1.5; a parse or cast failure yields null.
            if (it.decimalFormatSymbols.decimalSeparator == '.') {
                it.parse(replace(',', '.')) as BigDecimal
            } else {
                it.parse(replace('.', ',')) as BigDecimal
            }
        }
    } catch (e : Exception) {
        null
    }

fun BigDecimal.toDottedString(): String =
    toString().replace(',', '.')

/**
 * Returns value for null, empty or whitespace-only strings.
 */
fun String?.or(value: String): String =
    if (this.isNullOrBlank()) value else this

fun Boolean?.isTrue(): Boolean =
    this == true
