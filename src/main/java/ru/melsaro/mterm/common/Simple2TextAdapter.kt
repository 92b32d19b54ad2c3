/*
 * Shows a fixed list of string pairs in a RecyclerView. Each row uses the platform two-line list
 * item, with the first string of the pair on top and the second below.
 */
package ru.melsaro.mterm.common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class Simple2TextAdapter(
    val strings: List<Pair<String, String>>
) : RecyclerView.Adapter<Simple2TextAdapter.StringsViewHolder>() {

    class StringsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)
        )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringsViewHolder {
        return StringsViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return strings.size
    }

    override fun onBindViewHolder(holder: StringsViewHolder, position: Int) {
        // The holder keeps no view references, so both text views are looked up on every bind, and
        // !! throws if the layout lacks either id.
        holder.itemView.findViewById<TextView>(android.R.id.text1)!!.text = strings[position].first
        holder.itemView.findViewById<TextView>(android.R.id.text2)!!.text =
            strings[position].second
    }
}
