/*
 * Orders CodeData by name; a null element on either side throws NullPointerException.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.common.data.CodeData

internal class CodeDataNameComparator : Comparator<CodeData?> {
    override fun compare(o1: CodeData?, o2: CodeData?): Int {
        return compareValues(o1!!.name, o2!!.name)
    }
}
