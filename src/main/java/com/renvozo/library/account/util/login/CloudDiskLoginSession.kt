/*
 * Carries the settings for the cloud-disk authorization login screen between components as a
 * hand-written Parcelable. writeToParcel and the Parcel constructor must handle the same six
 * values in the same order, because a Parcel is read back by position. CREATOR rebuilds an
 * instance through that constructor.
 */
package com.renvozo.library.account.util.login

import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.bean.AccountPolicyBean

/**
 * 云盘授权登录专用参数
 */
class CloudDiskLoginSession(var oauthClass: Class<out CloudDiskModel>) : Parcelable {

    var title: String = ""

    var subTitle: String = ""

    var activityContent: String = ""

    var policyList: List<AccountPolicyBean>? = null

    var firstPage: Boolean = true

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Class object is Serializable, so the model type travels as a class reference and is
        // cast back in the Parcel constructor.
        parcel.writeSerializable(oauthClass)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(activityContent)
        // A null list is written as a count of -1, and createTypedArrayList turns that back into
        // null rather than into an empty list.
        parcel.writeTypedList(policyList)
        parcel.writeInt(if (firstPage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudDiskLoginSession> {
        override fun createFromParcel(parcel: Parcel): CloudDiskLoginSession {
            return CloudDiskLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<CloudDiskLoginSession?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(parcel.readSerializable() as Class<out CloudDiskModel>) {
        // readString can return null, so it is mapped to "" to keep the non-null String fields
        // non-null.
        title = parcel.readString() ?: ""
        subTitle = parcel.readString() ?: ""
        activityContent = parcel.readString() ?: ""
        policyList = parcel.createTypedArrayList(AccountPolicyBean.CREATOR)
        firstPage = parcel.readInt() == 1
    }
}
