/*
 * Moves a BodyItemData, which holds a body row, its product and its barcodes, across a Parcel by
 * handing each part to the matching wrapper. writeToParcel wraps the parts in fresh
 * BodyDataParcelable, ProductDataParcelable and BarcodeDataParcelable objects. The Parcel
 * constructor reads them back in the same order and unwraps them.
 */
package ru.melsaro.mterm.parcelable

import android.os.Parcel
import android.os.Parcelable
import ru.melsaro.mterm.common.data.BodyItemData

class BodyItemDataParcelable : Parcelable {
    val bodyItemData: BodyItemData

    constructor(bodyItemData: BodyItemData) {
        this.bodyItemData = bodyItemData
    }

    constructor(parcel: Parcel) {
        // The class loader lets the Parcel find the nested class and its CREATOR. The !! fails the
        // read if the body entry comes back null.
        val bodyParcelable =
            parcel.readParcelable<BodyDataParcelable>(BodyDataParcelable::class.java.classLoader)!!
        val productParcelable =
            parcel.readParcelable<ProductDataParcelable>(ProductDataParcelable::class.java.classLoader)!!
        // Array elements come back typed only as Parcelable, so each one is cast before it is
        // unwrapped. An empty barcode list round-trips as an empty array.
        val barcodeParcelables = parcel
            .readParcelableArray(BarcodeDataParcelable::class.java.classLoader)!!
            .map { it as BarcodeDataParcelable }

        bodyItemData = BodyItemData(bodyParcelable.bodyData, productParcelable.productData, barcodeParcelables.map { it.barcodeData })
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(BodyDataParcelable(bodyItemData.bodyData), flags)
        parcel.writeParcelable(ProductDataParcelable(bodyItemData.productData), flags)
        parcel.writeParcelableArray(
            bodyItemData.barcodeDataList.map(::BarcodeDataParcelable).toTypedArray(),
            flags
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BodyItemDataParcelable> {
        override fun createFromParcel(parcel: Parcel): BodyItemDataParcelable {
            return BodyItemDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<BodyItemDataParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
