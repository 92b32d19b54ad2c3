/*
 * Shows stores in a RecyclerView, tagging and focusing the row whose id equals currentStoreId and
 * reporting taps through onItemClicked. Replacing items refreshes every row. Changing
 * currentStoreId sends a payload to only the affected rows, and the three-argument
 * onBindViewHolder then calls setItem without touching the click listener. StoreViewHolder is an
 * inner class, so setItem reads the adapter's current currentStoreId at bind time.
 */
package ru.melsaro.mterm.ui.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.data.StoreData
import ru.melsaro.mterm.databinding.ViewholderStoreBinding

class StoreListAdapter : RecyclerView.Adapter<StoreListAdapter.StoreViewHolder>() {

    companion object {
        /**
         * Payload passed to notifyItemChanged, marking a change that only affects the
         * current-store tag.
         */
        private const val IS_CURRENT_PAYLOAD = "IS_CURRENT_PAYLOAD"
    }

    /**
     * Every reassignment rebinds all rows, even an equal list, since no diffing is done.
     */
    var items: List<StoreData> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    var onItemClicked: ((StoreData) -> Unit)? = null

    // Rebinds only the previously and newly selected rows
    var currentStoreId: String? by Delegates.observable(null) { _, oldValue, newValue ->
        val oldValueIndex = items.indexOfFirst { it.id == oldValue }
        // An id not found in items gives -1, so that row is skipped; for example, the first
        // selection rebinds only the new row.
        val newValueIndex = items.indexOfFirst { it.id == newValue }
        if (oldValueIndex != -1) {
            notifyItemChanged(oldValueIndex, IS_CURRENT_PAYLOAD)
        }
        if (newValueIndex != -1) {
            notifyItemChanged(newValueIndex, IS_CURRENT_PAYLOAD)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreListAdapter.StoreViewHolder {
        val binding = ViewholderStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StoreViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StoreListAdapter.StoreViewHolder, position: Int) {
        val item = items[position]
        // The listener captures this row's item; it is only replaced on a full bind, such as after
        // items changes.
        holder.itemView.setOnClickListener { onItemClicked?.invoke(item) }
        holder.setItem(item)
    }

    override fun onBindViewHolder(holder: StoreListAdapter.StoreViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads can be merged, so any list holding the marker takes the light path. Other
        // payloads fall through to the default, which does the full two-argument bind.
        if (payloads.contains(IS_CURRENT_PAYLOAD)) {
            val item = items[position]
            holder.setItem(item)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class StoreViewHolder(private val binding: ViewholderStoreBinding) : RecyclerView.ViewHolder(binding.root) {

        fun setItem(storeData: StoreData) {
            // Reads the adapter's currentStoreId at bind time, which is why a selection change
            // must notify the affected rows.
            binding.currentTagTextView.isVisible = storeData.id == currentStoreId
            // Only the current store's row requests focus, once its tag is visible.
            if (storeData.id == currentStoreId) {
                binding.currentTagTextView.requestFocus()
            }
            binding.nameTextView.text = storeData.name
            // Hidden when the count is zero, but the text is still formatted and set.
            binding.revisionCountTextView.isVisible = storeData.revisionCount > 0
            binding.revisionCountTextView.text =
                itemView.context.getString(R.string.viewholder_store_revision_count_format, storeData.revisionCount)
        }
    }
}
