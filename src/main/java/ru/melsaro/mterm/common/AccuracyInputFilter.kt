package ru.melsaro.mterm.common

import android.text.InputFilter
import android.text.Spanned

/**
 * Фильтр ввода числа с заданной точностью, после pointSymbol.
 */
class AccuracyInputFilter(private val accuracy: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val pointSymbols = arrayOf('.', ',')
        // Если source содержит знак точности...
        val isPointIn = source.any { pointSymbols.contains(it) }
        // Если source содержит знак точности и dest вне заменяемого участка - то отменяем вставку
        if (isPointIn && dest.removeRange(dstart, dend).any { pointSymbols.contains(it) }) {
            return ""
        }
        // Иначе собираем результат вставки и считаем число знаков после точки.
        val subResult = dest.toString().removeRange(dstart, dend)
        // Rebuild the text as it would look after the edit: cut the replaced range dstart..dend,
        // then insert source at dstart.
        val result = subResult.substring(0, dstart) + source.substring(start, end) + subResult.substring(dstart)
        val pointIndexOf = result.indexOfFirst { pointSymbols.contains(it) }
        // Count the digits after the first separator; "12.34" has it at index 2, so 5 - 2 - 1 = 2.
        // No separator counts as 0.
        val pointAccuracy = if (pointIndexOf != -1) result.length - pointIndexOf - 1 else 0
        // null keeps the typed source; an empty string discards the whole insertion.
        return if (pointAccuracy <= accuracy)
            null
        else
            ""
    }
}
