/*
 * Request body naming an app, a VIP group and an account, with a numeric app id and account type.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class VipInfoByGroupReqData(

    @SerializedName("app_id") val app_id: Long,
    @SerializedName("vip_group") val vip_group: String,
    @SerializedName("account_type") val account_type: Int,
    @SerializedName("account_id") val account_id: String,
) {
    /**
     * Properties declared in the body are left out of the data class's equals and copy, but Gson
     * still serializes them.
     */
    @SerializedName("memberships_return_mode") val membershipsReturnMode: Int = 0

    @SerializedName("bizCode") var bizCode: String = ""
    @SerializedName("platform") var platform: Int = 1
    @SerializedName("google_id") val googleId: String = ""   // Google ID
    @SerializedName("pix_uid") val pixUid: String = ""
}
