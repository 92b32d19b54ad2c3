/*
 * Shows contractors in a RecyclerView, one row per contractor with its id and name, and passes the
 * tapped contractor to the callback given to the constructor. Assigning a new list to items diffs
 * it against the old one and sends only the changed rows to the RecyclerView. Rows are inflated
 * from view binding in onCreateViewHolder and filled by the view holder in onBindViewHolder.
 */
package ru.melsaro.mterm.ui.contractor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import ru.melsaro.mterm.common.data.ContractorData
import ru.melsaro.mterm.databinding.ViewholderContractorBinding
import ru.melsaro.mterm.ui.diffutil.ContractorDataDiffUtil

class SelectContractorAdapter(
    val onItemClicked: (contractorData: ContractorData) -> Unit
) : RecyclerView.Adapter<SelectContractorAdapter.ContractorViewHolder>() {

    /**
     * Each assignment runs the diff on the calling thread and dispatches insert, remove, move and
     * change events instead of a full refresh.
     */
    var items: List<ContractorData> by Delegates.observable(emptyList()) { _, oldList, newList ->
        val diffResult = DiffUtil.calculateDiff(ContractorDataDiffUtil(oldList, newList))
        diffResult.dispatchUpdatesTo(this)
    }


    class ContractorViewHolder(private val binding: ViewholderContractorBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun setItem(contractorData: ContractorData) {
            binding.idTextView.text = contractorData.id
            binding.nameTextView.text = contractorData.name
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContractorViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = ViewholderContractorBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ContractorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ContractorViewHolder, position: Int) {
        val contractorData = items[position]
        // The listener is set again on every bind, so a recycled row reports the contractor it
        // shows now and not the one it showed before.
        holder.itemView.setOnClickListener {
            onItemClicked(contractorData)
        }
        holder.setItem(contractorData)
    }

    override fun getItemCount(): Int = items.size


}
