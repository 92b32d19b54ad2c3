/*
 * Orders ContractorData by name; passing a null element on either side throws
 * NullPointerException.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.common.data.ContractorData

internal class ContractorDataNameComparator : Comparator<ContractorData?> {
    override fun compare(o1: ContractorData?, o2: ContractorData?): Int {
        return compareValues(o1!!.name, o2!!.name)
    }
}
