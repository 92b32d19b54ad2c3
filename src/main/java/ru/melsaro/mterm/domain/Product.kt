/*
 * Lazily loads and caches a product's ProductData, which is either passed in at construction or
 * fetched once from ProductDao on first request.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.common.errors.ProductNotFoundException
import ru.melsaro.mterm.dao.ProductDao

class Product(private val productDao: ProductDao, val id: String) {
    constructor(productDao: ProductDao, productData: ProductData) : this(productDao, productData.id) {
        this.productData = productData
    }

    private var productData: ProductData? = null

    suspend fun getProductData(): ProductData {
        productData?.let { productData ->
            return productData
        }

        // A missing product throws ProductNotFoundException and leaves the cache empty, so the
        // next call queries again.
        this.productData = productDao.getProductById(id)
            ?: throw ProductNotFoundException(id)
        return productData!!
    }
}
