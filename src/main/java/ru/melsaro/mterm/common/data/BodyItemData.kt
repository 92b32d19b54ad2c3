/*
 * Room result that joins one body row to the product whose user_id equals its product_id, and to
 * every barcode with that product_id.
 */
package ru.melsaro.mterm.common.data

import androidx.room.Embedded
import androidx.room.Relation

data class BodyItemData(
    @Embedded
    val bodyData: BodyData,
    @Relation(parentColumn = "product_id", entityColumn = "user_id")
    val productData: ProductData,
    @Relation(parentColumn = "product_id", entityColumn = "product_id")
    val barcodeDataList : List<BarcodeData>,
)
