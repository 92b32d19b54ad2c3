/*
 * Shows a list of CodeData rows, each with its id and name, and passes a tapped row to the
 * onItemClicked callback. Assigning a new list to items diffs it against the old one and sends
 * only the changes to the RecyclerView, so callers replace the whole list rather than editing it
 * in place.
 */
package ru.melsaro.mterm.ui.code

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import ru.melsaro.mterm.common.data.CodeData
import ru.melsaro.mterm.databinding.ViewholderCodeBinding
import ru.melsaro.mterm.ui.diffutil.CodeDataDiffUtil

class SelectCodeAdapter(
    val onItemClicked: (CodeData) -> Unit
) : RecyclerView.Adapter<SelectCodeAdapter.CodeViewHolder>() {

    /**
     * The diff is calculated synchronously on the thread that assigns items, and CodeDataDiffUtil
     * decides which rows count as the same or changed.
     */
    var items by Delegates.observable(emptyList<CodeData>()) { _, oldList, newList ->
        val diffResult = DiffUtil.calculateDiff(
            CodeDataDiffUtil(oldList = oldList, newList = newList)
        )
        diffResult.dispatchUpdatesTo(this@SelectCodeAdapter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CodeViewHolder {
        val binding = ViewholderCodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    
        return CodeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CodeViewHolder, position: Int) {
        val item = items[position]
        // The listener is set again on every bind, so a recycled view reports the item it now
        // shows, not the one it held before.
        holder.itemView.setOnClickListener { onItemClicked.invoke(item) }
        holder.setItem(item)
    }

    override fun getItemCount() = items.size

    class CodeViewHolder(private val binding: ViewholderCodeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun setItem(codeData: CodeData) {
            binding.idTextView.text = codeData.id
            binding.nameTextView.text = codeData.name
        }
    }
}
