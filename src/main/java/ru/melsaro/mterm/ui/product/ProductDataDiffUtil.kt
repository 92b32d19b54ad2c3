package ru.melsaro.mterm.ui.product

import androidx.recyclerview.widget.DiffUtil

import ru.melsaro.mterm.common.data.ProductData

/**
 * Item callback for the paged product list: the same product when the ids match, the same
 * contents when all fields are equal.
 */
class ProductDataDiffUtil : DiffUtil.ItemCallback<ProductData>() {

    override fun areItemsTheSame(oldItem: ProductData, newItem: ProductData) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ProductData, newItem: ProductData) =
        oldItem == newItem

}
