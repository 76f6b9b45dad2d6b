/*
 * Gson-mapped request body; only app_id is a constructor argument.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class ProductListReqData(
    @SerializedName("app_id") val app_id: Long) {
    /**
     * Body properties default to 0 or null, and the generated equals, hashCode, toString and copy
     * ignore them.
     */
    @SerializedName("supplier_id") var supplier_id: Int = 0
    @SerializedName("product_type") var product_type: Int = 0
    @SerializedName("uid") var uid: String? = null
    @SerializedName("country_code") var country_code: String? = null
    @SerializedName("client_supported_pay_channel") var client_supported_pay_channel: String? = null
    @SerializedName("platform") var platform: Int = 0
    @SerializedName("member_type") var member_type: Int = 0
}
