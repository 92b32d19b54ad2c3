/*
 * Lists document headers in a RecyclerView, showing the number, date, contractor and total, with
 * started documents in bold. As in the body adapter, assigning items runs a DiffUtil comparison
 * against the previous list and sends only the changes. Each bind also sets a click listener that
 * passes the bound header to onItemClicked.
 */
package ru.melsaro.mterm.ui.revision

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.data.DocumentState
import ru.melsaro.mterm.common.data.HeaderItemData
import ru.melsaro.mterm.databinding.ViewholderDocumentBinding
import ru.melsaro.mterm.ui.diffutil.HeaderItemDataDiffUtil
import ru.melsaro.mterm.ui.toPriceString

class DocumentHeaderAdapter : RecyclerView.Adapter<DocumentHeaderAdapter.HeaderViewHolder>() {

    var onItemClicked: ((HeaderItemData) -> Unit)? = null

    /**
     * The observer runs after the new list is stored, so the changes it sends are bound from the
     * new list.
     */
    var items: List<HeaderItemData> by Delegates.observable(emptyList()) { _, old: List<HeaderItemData>, new: List<HeaderItemData> ->
        DiffUtil.calculateDiff(HeaderItemDataDiffUtil(old, new)).dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val headerViewHolderBinding = ViewholderDocumentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HeaderViewHolder(headerViewHolderBinding)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val item = items[position]
        // Keeps the item from this bind, so a click reports the header the row shows now.
        holder.itemView.setOnClickListener { onItemClicked?.invoke(item) }
        holder.setItem(item)
    }

    override fun getItemCount(): Int = items.size

    inner class HeaderViewHolder(private val binding: ViewholderDocumentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun setItem(headerItemData: HeaderItemData) {
            // Started documents are shown in bold
            val typeface = if (headerItemData.headerData.documentState == DocumentState.STARTED) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }

            // Each field gets a typeface on every bind, so a reused row that was bold goes back to
            // normal for a document that is not started.
            binding.numberTextView.typeface = typeface
            binding.numberTextView.text = headerItemData.headerData.number
            binding.dateTextView.typeface = typeface
            // The date pattern comes from string resources, so each locale's resources can set its
            // own format.
            binding.dateTextView.text = headerItemData.headerData.date.toString(
                itemView.context.getString(R.string.pattern_local_date))
            binding.contractorTextView.typeface = typeface
            // A header with no contractor shows empty text, which also clears any name left from
            // an earlier item.
            binding.contractorTextView.text = headerItemData.contractorData?.name ?: ""
            binding.totalTextView.typeface = typeface
            // The total may be null, and then the field is left blank.
            binding.totalTextView.text = headerItemData.headerData.total?.toPriceString() ?: ""
        }
    }
}
