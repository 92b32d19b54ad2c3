/*
 * Lists inventory document headers in a RecyclerView, one row per HeaderItemData with its id,
 * number, two dates and an edited label. The owner assigns a fresh items list, which is diffed
 * against the previous list to post row changes. The owner sets onItemClicked to react to a tapped
 * header.
 */
package ru.melsaro.mterm.ui.revision

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import kotlin.properties.Delegates

import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.HeaderItemData
import ru.melsaro.mterm.databinding.ViewholderInventoryBinding
import ru.melsaro.mterm.ui.diffutil.HeaderItemDataDiffUtil

class InventoryHeaderAdapter : RecyclerView.Adapter<InventoryHeaderAdapter.HeaderViewHolder>() {

    var onItemClicked: ((HeaderItemData) -> Unit)? = null

    /**
     * Reassigning the list, not mutating it, starts the HeaderItemDataDiffUtil comparison. The
     * result is computed synchronously and dispatched to this adapter.
     */
    var items: List<HeaderItemData> by Delegates.observable(initialValue = emptyList(),
        onChange = { _, oldValue, newValue ->
            val diffCallback = HeaderItemDataDiffUtil(oldValue, newValue)
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
        }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val binding =
            ViewholderInventoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HeaderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val item = items[position]
        // The listener is set on each bind because a recycled view would otherwise report the item
        // it showed earlier.
        holder.itemView.setOnClickListener { onItemClicked?.invoke(item) }
        holder.setItem(item)
    }

    override fun getItemCount(): Int = items.size

    inner class HeaderViewHolder(private val binding: ViewholderInventoryBinding): RecyclerView.ViewHolder(binding.root) {

        fun setItem(headerItemData: HeaderItemData) {
            binding.idTextView.text = headerItemData.headerData.id
            binding.numberTextView.text = headerItemData.headerData.number
            // Both dates use the same pattern string from resources. This row shows the header's
            // date field, and the next row shows documentDate.
            binding.dateTextView.text = headerItemData.headerData.date.toString(itemView.context.getString(R.string.pattern_local_date))
            binding.revisionDateTextView.text = headerItemData.headerData.documentDate.toString(itemView.context.getString(R.string.pattern_local_date))
            // The edited label appears only for DocumentState.STARTED. Every other state hides it,
            // including on recycled rows.
            binding.isEditedTextView.isVisible = headerItemData.headerData.documentState == DocumentState.STARTED
        }
    }
}
