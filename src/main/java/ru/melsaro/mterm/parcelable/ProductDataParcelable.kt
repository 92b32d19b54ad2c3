/*
 * Carries a ProductData across a Parcel, writing its seven fields in a fixed order that the Parcel
 * constructor, reached through CREATOR, reads back in the same order. groupId may be null; id,
 * name and unit are required by the !! on read.
 */
package ru.melsaro.mterm.parcelable

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import ru.melsaro.mterm.common.data.ProductData

class ProductDataParcelable : Parcelable {
    val productData: ProductData

    constructor(productData: ProductData) {
        this.productData = productData
    }

    constructor(parcel: Parcel) {
        val id = parcel.readString()!!
        val groupId = parcel.readString()
        val name = parcel.readString()!!
        val unit = parcel.readString()!!
        val accuracy = parcel.readInt()
        // lastPrice goes through Java serialization, which can also carry null. Anything read back
        // that is not a BigDecimal, null included, becomes a null price.
        val lastPrice = when (val price = parcel.readSerializable()) {
            is BigDecimal -> price
            else -> null
        }
        // Only 1 reads as true, matching the 1 or 0 written by writeToParcel.
        val isLocal = parcel.readInt() == 1

        productData = ProductData(id, groupId, name, unit, accuracy, lastPrice, isLocal)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productData.id)
        parcel.writeString(productData.groupId)
        parcel.writeString(productData.name)
        parcel.writeString(productData.unit)
        parcel.writeInt(productData.accuracy)
        parcel.writeSerializable(productData.lastPrice)
        parcel.writeInt(if (productData.isLocal) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductDataParcelable> {
        override fun createFromParcel(parcel: Parcel): ProductDataParcelable {
            return ProductDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<ProductDataParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
