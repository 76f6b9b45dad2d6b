/*
 * Gson request body built from an app id. The time range, paging, account and entity fields are
 * mutable body properties with zero or empty defaults, and they are left out of equals and copy.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class VirtualRecordReqData(
    @SerializedName("app_id")
    val app_id: String,
) {
    /**
     * Typed as Number, so Gson writes either an Int or a Long value as it is.
     */
    @SerializedName("start_time")
    var startTime: Number = 0
    @SerializedName("end_time")
    var endTime: Number = 0
    @SerializedName("biz_app_id")
    var bizAppId: String = ""
    /**
     * Serialized under the device_type key, which is not the property name.
     */
    @SerializedName("device_type")
    var bizAppIdAlt: String = ""
    @SerializedName("page")
    var page: Int = 0
    @SerializedName("count")
    var count: Int = 0
    @SerializedName("account_id")
    var accountId: String = ""
    @SerializedName("account_type")
    var accountType: Int = 0
    @SerializedName("meidou_balance")
    var meidouBalance: String = ""
    @SerializedName("meiye_entity_id")
    var meiyeEntityId: String = ""
}
