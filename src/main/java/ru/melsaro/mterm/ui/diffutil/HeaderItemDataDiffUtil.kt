/*
 * Tells DiffUtil how an old and a new HeaderItemData list differ: rows pair up by headerData.id.
 */
package ru.melsaro.mterm.ui.diffutil

import androidx.recyclerview.widget.DiffUtil

import ru.melsaro.mterm.common.data.HeaderItemData

class HeaderItemDataDiffUtil(
    private val oldList: List<HeaderItemData>,
    private val newList: List<HeaderItemData>) : DiffUtil.Callback(){

    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].headerData.id ==
                newList[newItemPosition].headerData.id

    /**
     * DiffUtil calls this only for pairs with equal ids, and then compares the whole items by
     * equals.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]

}
