/*
 * Wraps a BarcodeData so it can cross an Android Parcel: writeToParcel writes its five fields in a
 * fixed order, and the Parcel constructor, which CREATOR calls, reads them back in that same
 * order. The nullable count travels as a string and isLocal as an int.
 */
package ru.melsaro.mterm.parcelable

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import ru.melsaro.mterm.common.data.BarcodeData

class BarcodeDataParcelable : Parcelable {
    val barcodeData: BarcodeData

    constructor(barcodeData: BarcodeData) {
        this.barcodeData = barcodeData
    }

    constructor(parcel: Parcel) {
        val id = parcel.readString()!!
        val productId = parcel.readString()!!
        val data = parcel.readString()!!
        // A null count is written as a null string, so let is skipped and count stays null.
        // Otherwise the decimal text is parsed back, and "2.50" keeps its scale.
        val count = parcel.readString()
            ?.let(::BigDecimal)
        val isLocal = parcel.readInt() == 1

        barcodeData = BarcodeData(id, productId, data, count, isLocal)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(barcodeData.id)
        parcel.writeString(barcodeData.productId)
        parcel.writeString(barcodeData.data)
        parcel.writeString(barcodeData.count?.toString())
        parcel.writeInt(if (barcodeData.isLocal) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BarcodeDataParcelable> {
        override fun createFromParcel(parcel: Parcel): BarcodeDataParcelable {
            return BarcodeDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<BarcodeDataParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
