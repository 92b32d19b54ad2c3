package ru.melsaro.mterm.ui.diffutil

import androidx.recyclerview.widget.DiffUtil

import ru.melsaro.mterm.common.data.CodeData

class CodeDataDiffUtil(
    private val oldList: List<CodeData>,
    private val newList: List<CodeData>) : DiffUtil.Callback() {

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
