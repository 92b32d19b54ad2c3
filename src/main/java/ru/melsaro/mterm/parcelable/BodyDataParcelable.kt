/*
 * Carries a BodyData across a Parcel by writing its nine fields in a fixed order. The Parcel
 * constructor, which CREATOR calls, reads them back in that order. The four decimal amounts go as
 * strings and the two flags as ints 1 or 0.
 */
package ru.melsaro.mterm.parcelable

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import ru.melsaro.mterm.common.data.BodyData

class BodyDataParcelable : Parcelable {
    val bodyData: BodyData

    constructor(bodyData: BodyData) {
        this.bodyData = bodyData
    }

    constructor(parcel: Parcel) {
        val id = parcel.readString()!!
        val documentId = parcel.readString()!!
        val productId = parcel.readString()!!
        // Unlike the barcode count, these four amounts have no null path: each string goes
        // straight to the BigDecimal constructor. The toString on the write side gives text that
        // parses back with the same value and scale.
        val price = BigDecimal(parcel.readString())
        val totalCount = BigDecimal(parcel.readString())
        val baseCount = BigDecimal(parcel.readString())
        val count = BigDecimal(parcel.readString())
        val isModified = parcel.readInt() == 1
        val isLocal = parcel.readInt() == 1

        bodyData = BodyData(id, documentId, productId, price, totalCount, baseCount, count, isModified, isLocal)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bodyData.id)
        parcel.writeString(bodyData.documentId)
        parcel.writeString(bodyData.productId)
        parcel.writeString(bodyData.price.toString())
        parcel.writeString(bodyData.totalCount.toString())
        parcel.writeString(bodyData.baseCount.toString())
        parcel.writeString(bodyData.count.toString())
        // Only 1 reads back as true, so both flags must keep this 1 or 0 encoding and stay in this
        // order.
        parcel.writeInt(if (bodyData.isModified) 1 else 0)
        parcel.writeInt(if (bodyData.isLocal) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BodyDataParcelable> {
        override fun createFromParcel(parcel: Parcel): BodyDataParcelable {
            return BodyDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<BodyDataParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
