/*
 * Shows paged products in a RecyclerView. PagingDataAdapter supplies the items, compared by
 * ProductDataDiffUtil. Each row is inflated from viewholder_product and filled by
 * ProductViewHolder. Tapping a row hands its ProductData to the onClick callback given at
 * construction.
 */
package ru.melsaro.mterm.ui.product

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import ru.melsaro.mterm.R
import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.databinding.ViewholderProductBinding
import ru.melsaro.mterm.ui.toPriceString

class ProductsAdapter(private val onClick: (ProductData) -> Unit) :
    PagingDataAdapter<ProductData, ProductsAdapter.ProductViewHolder>(ProductDataDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // getItem gives null for a slot not yet loaded, and then the holder keeps the text and
        // listener from its previous binding.
        getItem(position)?.let { productData ->
            holder.setProduct(productData)
            holder.itemView.setOnClickListener {
                onClick.invoke(productData)
            }
        }
    }

    class ProductViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.viewholder_product, parent, false)
    ) {
        private val binding = ViewholderProductBinding.bind(itemView)

        fun setProduct(productData: ProductData) {
            binding.nameTextView.text = productData.name
            binding.unitTextView.text = productData.unit
            // A product with no last price shows a price of zero instead of a blank.
            binding.priceTextView.text = (productData.lastPrice ?: BigDecimal.ZERO).toPriceString()
        }
    }
}
