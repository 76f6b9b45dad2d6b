package com.renvozo.library.account.bean

import android.os.Parcel
import android.os.Parcelable

/** A phone number with its area code, as typed on a login page. */
class AccountSdkPhoneExtra(val areaCode: String?, val phoneNumber: String?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(areaCode)
        dest.writeString(phoneNumber)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AccountSdkPhoneExtra> {
        override fun createFromParcel(parcel: Parcel): AccountSdkPhoneExtra = AccountSdkPhoneExtra(parcel)

        override fun newArray(size: Int): Array<AccountSdkPhoneExtra?> = arrayOfNulls(size)
    }
}
