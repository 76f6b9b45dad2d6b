/*
 * Represents a shipping address that Gson parses from JSON and that Android components pass to
 * each other as a Parcelable. Every field defaults to an empty string or 0, and a null string read
 * from a parcel becomes empty, so no field is null after either path. The parcel constructor and
 * writeToParcel must list the fields in the same order, with each int code placed just before its
 * province, city or county name. toString follows that same order.
 */
package com.renvozo.library.account.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its fields from being removed or renamed by code shrinking. Gson's
 * reflective field mapping and the CREATOR lookup both rely on those names.
 */
@Keep
class AccountShippingAddress() : Parcelable {
    /**
     * 收货地址Id
     */
    @SerializedName("id")
    var id: String = ""

    /**
     * 用户Id
     */
    @SerializedName("uid")
    var uid: String = ""

    /**
     * 收件人
     */
    @SerializedName("addressee")
    var addressee: String = ""

    /**
     * 收货人电话
     */
    @SerializedName("phone")
    var phone: String = ""

    /**
     * 省份
     */
    @SerializedName("province")
    var province: String = ""

    /**
     * 城市
     */
    @SerializedName("city")
    var city: String = ""

    /**
     * 区县
     */
    @SerializedName("county")
    var county: String = ""

    /**
     * 收货地址
     */
    @SerializedName("detail")
    var detail: String = ""

    /**
     * 省份编码
     */
    @SerializedName("province_code")
    var provinceCode: Int = 0

    /**
     * 城市编码
     */
    @SerializedName("city_code")
    var cityCode: Int = 0

    /**
     * 区县编码
     */
    @SerializedName("county_code")
    var countyCode: Int = 0

    /**
     * Reads in the order writeToParcel writes: id, uid, addressee, phone, provinceCode, province,
     * cityCode, city, countyCode, county, detail. Swapping any two reads would assign values to
     * the wrong fields or read an int where a string was written.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        uid = parcel.readString() ?: ""
        addressee = parcel.readString() ?: ""
        phone = parcel.readString() ?: ""
        provinceCode = parcel.readInt()
        province = parcel.readString() ?: ""
        cityCode = parcel.readInt()
        city = parcel.readString() ?: ""
        countyCode = parcel.readInt()
        county = parcel.readString() ?: ""
        detail = parcel.readString() ?: ""
    }

    /**
     * 0 means the parcel contents include no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uid)
        parcel.writeString(addressee)
        parcel.writeString(phone)
        parcel.writeInt(provinceCode)
        parcel.writeString(province)
        parcel.writeInt(cityCode)
        parcel.writeString(city)
        parcel.writeInt(countyCode)
        parcel.writeString(county)
        parcel.writeString(detail)
    }

    /**
     * The companion is named CREATOR so that Android finds the static CREATOR field it needs to
     * rebuild instances. newArray returns an array of the given size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<AccountShippingAddress> {
        override fun createFromParcel(parcel: Parcel): AccountShippingAddress {
            return AccountShippingAddress(parcel)
        }

        override fun newArray(size: Int): Array<AccountShippingAddress?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Lists every field in parcel order, with strings quoted and numeric codes unquoted.
     */
    override fun toString(): String {
        return "AccountShippingAddress(" +
                "id='$id', " +
                "uid='$uid', " +
                "addressee='$addressee', " +
                "phone='$phone', " +
                "provinceCode=$provinceCode, " +
                "province='$province', " +
                "cityCode=$cityCode, " +
                "city='$city', " +
                "countyCode=$countyCode, " +
                "county='$county', " +
                "detail='$detail'" +
                ")"
    }


}
