package ru.melsaro.mterm.common.data

/**
 * barcodeDataList may be empty; equality compares all three parts element by element.
 */
data class BodyItemData(
    val bodyData: BodyData,
    val productData: ProductData,
    val barcodeDataList : List<BarcodeData>,
)
