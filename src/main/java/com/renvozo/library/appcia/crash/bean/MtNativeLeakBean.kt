/*
 * Describes one native memory leak as a Parcelable: its size, leaking thread, backtrace, optional
 * tag, instance count and time. writeToParcel writes an int, two strings, the nullable tag, an int
 * and a long. The Parcel constructor reads them back in that same order and turns a null thread or
 * backtrace into an empty string.
 */
package com.renvozo.library.appcia.crash.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class MtNativeLeakBean() : Parcelable {
    var leakSize: Int = 0
    var leakThread: String = ""
    var backtrace: String = ""
    var tag: String? = null
    var instanceCount: Int = 0
    var time: Long = 0

    constructor(parcel: Parcel) : this() {
        leakSize = parcel.readInt()
        leakThread = parcel.readString() ?: ""
        backtrace = parcel.readString() ?: ""
        tag = parcel.readString()
        instanceCount = parcel.readInt()
        time = parcel.readLong()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(leakSize)
        parcel.writeString(leakThread)
        parcel.writeString(backtrace)
        parcel.writeString(tag)
        parcel.writeInt(instanceCount)
        parcel.writeLong(time)
    }

    companion object CREATOR : Parcelable.Creator<MtNativeLeakBean> {
        override fun createFromParcel(parcel: Parcel): MtNativeLeakBean {
            return MtNativeLeakBean(parcel)
        }

        override fun newArray(size: Int): Array<MtNativeLeakBean?> {
            return arrayOfNulls(size)
        }
    }
}
