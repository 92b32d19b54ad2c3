/*
 * Tells DiffUtil how an old and a new BodyItemData list differ: rows pair up by bodyData.id.
 */
package ru.melsaro.mterm.ui.diffutil

import androidx.recyclerview.widget.DiffUtil

import ru.melsaro.mterm.common.data.BodyItemData

class BodyItemDataDiffUtil(private val oldList: List<BodyItemData>,
                           private val newList: List<BodyItemData>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].bodyData.id == newList[newItemPosition].bodyData.id


    /**
     * A paired row counts as changed unless the two whole items are equal by BodyItemData's
     * equals.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]

}
