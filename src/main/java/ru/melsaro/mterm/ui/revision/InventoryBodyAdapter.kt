/*
 * Shows inventory body rows in a RecyclerView, one row per BodyItemData with the product name,
 * counted and total quantity, and a modified marker. Callers replace the whole items list, which
 * is diffed against the old list to post row updates. They set onItemClicked to receive the item
 * of a tapped row.
 */
package ru.melsaro.mterm.ui.revision

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import kotlin.properties.Delegates

import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.mediumTypeface
import ru.melsaro.mterm.databinding.ViewholderInventoryBodyBinding
import ru.melsaro.mterm.ui.toLocalizedString
import ru.melsaro.mterm.ui.diffutil.BodyItemDataDiffUtil

class InventoryBodyAdapter : RecyclerView.Adapter<InventoryBodyAdapter.BodyViewHolder>() {

    var onItemClicked: ((BodyItemData) -> Unit)? = null

    /**
     * Only reassigning the property starts the diff; changing a list's contents in place does not.
     * The diff runs synchronously on the thread that assigns, and its result is then dispatched to
     * this adapter.
     */
    var items: List<BodyItemData> by Delegates.observable(initialValue = emptyList(),
        onChange = { _, oldValue, newValue ->
            val diffCallback = BodyItemDataDiffUtil(oldValue, newValue)
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
        }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BodyViewHolder {
        val binding =
            ViewholderInventoryBodyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BodyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BodyViewHolder, position: Int) {
        val item = items[position]
        // The listener is set again on every bind because holders are recycled. It captures this
        // position's item, and a null callback makes the tap do nothing.
        holder.itemView.setOnClickListener { onItemClicked?.invoke(item) }
        holder.setItem(item)
    }

    override fun getItemCount(): Int = items.size

    inner class BodyViewHolder(private val binding: ViewholderInventoryBodyBinding): RecyclerView.ViewHolder(binding.root) {

        fun setItem(bodyItemData: BodyItemData) {
            // Typefaces and the dot are set in both states, so a recycled holder never keeps the
            // medium look or the marker of a modified row it showed before.
            binding.nameTextView.typeface = if (bodyItemData.bodyData.isModified) mediumTypeface() else Typeface.DEFAULT
            binding.countTextView.typeface = if (bodyItemData.bodyData.isModified) mediumTypeface() else Typeface.DEFAULT
            binding.dotTagImageView.isVisible = bodyItemData.bodyData.isModified
            binding.nameTextView.text = bodyItemData.productData.name
            // Count and total are each formatted with the product's accuracy. They are then
            // placed, with the unit, into the viewholder_inventory_count pattern.
            binding.countTextView.text = itemView.context.getString(
                R.string.viewholder_inventory_count,
                bodyItemData.bodyData.count.toLocalizedString(bodyItemData.productData.accuracy),
                bodyItemData.bodyData.totalCount.toLocalizedString(bodyItemData.productData.accuracy),
                bodyItemData.productData.unit
            )
        }
    }
}
