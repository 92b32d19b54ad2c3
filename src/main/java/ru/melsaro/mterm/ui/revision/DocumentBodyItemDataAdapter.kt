/*
 * Shows the lines of a document in a RecyclerView: each row gives the product name with its unit,
 * the count with its price, a row total, and a dot when the line is modified. Assigning a new list
 * to items compares it with the old one through DiffUtil and sends only the changes to the
 * adapter. Binding reads from the current items list and sets a click listener that passes that
 * row's item to onItemClicked.
 */
package ru.melsaro.mterm.ui.revision

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.databinding.ViewholderDocumentBodyBinding
import ru.melsaro.mterm.ui.diffutil.BodyItemDataDiffUtil
import ru.melsaro.mterm.ui.toLocalizedString
import ru.melsaro.mterm.ui.toPriceString

class DocumentBodyItemDataAdapter : RecyclerView.Adapter<DocumentBodyItemDataAdapter.BodyViewHolder>() {

    /**
     * Read when the click happens, so setting it after rows are bound still takes effect; while it
     * is null, clicks do nothing.
     */
    var onItemClicked: ((BodyItemData) -> Unit)? = null

    /**
     * Assign a whole new list rather than changing the old one. The observer runs after the field
     * is set, so the updates it sends are bound from the new list; the diff runs on the calling
     * thread.
     */
    var items: List<BodyItemData> by Delegates.observable(emptyList()) { _, old, new ->
        DiffUtil.calculateDiff(BodyItemDataDiffUtil(old, new)).dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BodyViewHolder {
        val binding = ViewholderDocumentBodyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BodyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BodyViewHolder, position: Int) {
        val item = items[position]
        // The listener keeps the item from this bind, so a click reports whatever the row last
        // showed.
        holder.itemView.setOnClickListener { onItemClicked?.invoke(item) }
        holder.setItem(item)
    }

    override fun getItemCount(): Int = items.size

    inner class BodyViewHolder(private val binding: ViewholderDocumentBodyBinding) : RecyclerView.ViewHolder(binding.root) {
        fun setItem(bodyItemData: BodyItemData) {
            // Both branches set visibility, so a reused row never keeps the dot from an earlier
            // item.
            binding.dotTagImageView.visibility = if (bodyItemData.bodyData.isModified) View.VISIBLE else View.GONE
            binding.nameTextView.text = itemView.context.getString(R.string.viewholder_document_name,
                bodyItemData.productData.name,
                bodyItemData.productData.unit)
            binding.countWithPriceTextView.text = itemView.context.getString(R.string.viewholder_document_count,
                bodyItemData.bodyData.count.toLocalizedString(bodyItemData.productData.accuracy),
                bodyItemData.bodyData.price.toPriceString())
            // The row total is count times price, for example 3 at 20 gives 60, formatted like the
            // price.
            binding.totalTextView.text = bodyItemData.bodyData.count.multiply(bodyItemData.bodyData.price).toPriceString()
        }
    }
}
