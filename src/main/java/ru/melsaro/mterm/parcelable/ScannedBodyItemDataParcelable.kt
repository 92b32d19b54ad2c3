/*
 * Wraps a ScannedBodyItemData, a body item plus a scanned count, for passing in a Parcel. The body
 * item is nested through BodyItemDataParcelable and the count follows as a serialized BigDecimal.
 * The Parcel constructor reads both back in that order.
 */
package ru.melsaro.mterm.parcelable

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import ru.melsaro.mterm.common.data.ScannedBodyItemData

class ScannedBodyItemDataParcelable : Parcelable {
    val scannedBodyItemData: ScannedBodyItemData

    constructor(scannedBodyItemData: ScannedBodyItemData) {
        this.scannedBodyItemData = scannedBodyItemData
    }

    constructor(parcel: Parcel) {
        val bodyItemParcelable =
            parcel.readParcelable<BodyItemDataParcelable>(BodyItemDataParcelable::class.java.classLoader)!!
        // The cast needs a non-null BigDecimal here, so a missing count fails the read instead of
        // giving null.
        val count = parcel.readSerializable() as BigDecimal

        scannedBodyItemData = ScannedBodyItemData(bodyItemParcelable.bodyItemData, count)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(BodyItemDataParcelable(scannedBodyItemData.bodyItemData), flags)
        parcel.writeSerializable(scannedBodyItemData.count)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Parcel can find it when this type is read as a nested
     * parcelable.
     */
    companion object CREATOR : Parcelable.Creator<ScannedBodyItemDataParcelable> {
        override fun createFromParcel(parcel: Parcel): ScannedBodyItemDataParcelable {
            return ScannedBodyItemDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<ScannedBodyItemDataParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
