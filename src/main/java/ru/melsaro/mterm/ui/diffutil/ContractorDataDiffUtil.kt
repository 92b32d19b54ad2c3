package ru.melsaro.mterm.ui.diffutil

import androidx.recyclerview.widget.DiffUtil

import ru.melsaro.mterm.common.data.ContractorData

class ContractorDataDiffUtil(
    private val oldList: List<ContractorData>,
    private val newList: List<ContractorData>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    /**
     * Rows are the same item when their ids match. Contents use full equality, so any changed
     * field redraws the row.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]

}
