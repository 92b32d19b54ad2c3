/*
 * Turns a flat GroupData list into an indented, expandable tree for a RecyclerView, headed by a
 * fixed root row. Setting items or selectedGroupId rebuilds displayItems: the ancestors of the
 * selection are opened first. The groups are then walked depth-first, descending only into groups
 * that have children and are in openedGroupIds. A row tap toggles its id in openedGroupIds and
 * then selects it, which starts the rebuild.
 */
package ru.melsaro.mterm.ui.group

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import java.util.Stack

import kotlin.properties.Delegates

import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.databinding.ViewholderProductGroupBinding

class ProductGroupTreeAdapter(
    private val context: Context
) :
    RecyclerView.Adapter<ProductGroupTreeAdapter.ProductGroupViewHolder>() {

    /**
     * One visible row: id is null only for the root row, and level sets the indent, 0 for the root
     * row and 1 for top-level groups.
     */
    data class DisplayItem(
        val id: String?,
        var groupData: GroupData,
        var level: Int
    )

    /**
     * Every assignment rebuilds the rows, even one that sets the same value.
     */
    var selectedGroupId: String? by Delegates.observable(null) { _, _, _ ->
        updateDisplayItems()
    }

    /**
     * Groups with a null groupId are top level; each other group hangs under the group whose id
     * equals its groupId.
     */
    var items: List<GroupData> by Delegates.observable(emptyList()) { _, _, _ ->
        updateDisplayItems()
    }

    private var displayItems: List<DisplayItem> = emptyList()

    /**
     * Ids whose children are shown. A group with no children may stay here but adds no rows. The
     * set is kept between rebuilds, so expansion survives a new items list.
     */
    private val openedGroupIds = mutableSetOf<String?>()

    private fun updateDisplayItems() {
        // Раскрываем всех родителей выбранной группы
        var current: String? = items.firstOrNull { it.id == selectedGroupId }?.groupId
        // The selection itself is left as a tap set it, so a tap on an open group closes it. The
        // loop runs at least once, so a null parent (the root) is added too. It then follows
        // groupId links up to a top-level group. Ids are only added here, never removed.
        do {
            openedGroupIds.add(current)
            current = items.firstOrNull { it.id == current }?.groupId
        } while (current != null)

        val newDisplayItems = mutableListOf<DisplayItem>()

        // Корневой элемент «Все» с id "0"
        val rootItem = GroupData("0", null, context.getString(R.string.fragment_base_group_all))

        // The root row has id null, not "0", so tapping it sets selectedGroupId to null.
        newDisplayItems.add(DisplayItem(null, rootItem, 0))

        // Three stacks move together as an explicit depth-first walk, one entry per pending level:
        // the sibling list, the index to resume at, and the indent level.
        val levelIndexes = Stack<Int>()
        levelIndexes.push(0)

        val levelItems = Stack<List<GroupData>>()
        levelItems.push(items.filter { it.groupId == null })

        val levels = Stack<Int>()
        levels.push(1)

        while (levelItems.isNotEmpty()) {
            val currentItems = levelItems.pop()
            var index = levelIndexes.pop()
            val currentLevel = levels.pop()
            while (index < currentItems.size) {
                val item = currentItems[index]
                newDisplayItems.add(DisplayItem(item.id, item, currentLevel))
                val childItems = items.filter { it.groupId == item.id }
                // The current list is saved to resume at index + 1, and the child list is pushed
                // above it so it is walked first; break returns to the outer loop. Example: roots
                // A and B, with A open and holding child C, give the rows root, A(1), C(2), B(1).
                if (childItems.isNotEmpty() && openedGroupIds.contains(item.id)) {
                    levelItems.push(currentItems)
                    levelIndexes.push(index + 1)
                    levels.push(currentLevel)

                    levelIndexes.push(0)
                    levelItems.push(childItems)
                    levels.push(currentLevel + 1)
                    break
                }
                index++
            }
        }

        displayItems = newDisplayItems

        // The whole list is redrawn, because a toggle can add or remove rows at any point.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductGroupViewHolder {
        val binding = ViewholderProductGroupBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ProductGroupViewHolder(binding)
    }


    override fun onBindViewHolder(holder: ProductGroupViewHolder, position: Int) {
        val item = displayItems[position]
        holder.itemView.setOnClickListener {
            if(item.id in openedGroupIds) {
                openedGroupIds.remove(item.id)
            }
            else {
                openedGroupIds.add(item.id)
            }
            // This is set after the toggle so the rebuild sees the new open set.
            selectedGroupId = item.id
        }
        holder.setItem(item)
    }

    override fun getItemCount() = displayItems.size

    fun saveState(outState: Bundle) {
        outState.putString(SELECTED_GROUP_ID_STATE, selectedGroupId)
        // The set is copied into an ArrayList because the Bundle takes one.
        outState.putStringArrayList(OPENED_GROUP_IDS_STATE, ArrayList(openedGroupIds))
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // A saved null selection is skipped, which leaves the current selection. A non-null one
        // rebuilds the rows through the setter before the saved open ids are merged in. The final
        // notifyDataSetChanged does not recompute displayItems.
        savedInstanceState?.getString(SELECTED_GROUP_ID_STATE)?.let { selectedGroupId = it }
        savedInstanceState?.getStringArrayList(OPENED_GROUP_IDS_STATE)?.let { openedGroupIds.addAll(it) }
        notifyDataSetChanged()
    }

    inner class ProductGroupViewHolder(private val binding: ViewholderProductGroupBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun setItem(displayItem: DisplayItem) {

            val layoutParams = binding.rowLayout.layoutParams as LinearLayout.LayoutParams
            // The margin grows by 64 pixels per level: the root row sits at 0 and a level-2 group
            // at 128.
            layoutParams.setMarginStart(displayItem.level*64)

            // Only the selected row is checked; the root row is checked when selectedGroupId is
            // null.
            binding.checkboxImageView.setImageResource(
                if (selectedGroupId == displayItem.id)
                    R.drawable.checkbox_checked
                else
                    R.drawable.checkbox_unchecked)
            binding.nameTextView.text = displayItem.groupData.name

            binding.idTextView.text = displayItem.groupData.id

            // Dividers appear only around the root row.
            binding.delimiterTopView.visibility = if(displayItem.id == null) View.VISIBLE else View.GONE
            binding.delimiterBottomView.visibility = if(displayItem.id == null) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val OPENED_GROUP_IDS_STATE = "OPENED_GROUP_IDS_STATE"
        private const val SELECTED_GROUP_ID_STATE = "SELECTED_GROUP_ID_STATE"
    }

}
