/*
 * Gson request body with an app id, an account type and an account id.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class GetValidContractReqData(
    @SerializedName("app_id")
    val app_id: Long,
    @SerializedName("account_type")
    val account_type: Int, //账号类型
    @SerializedName("account_id")
    val account_id: String, //账号id
) {
    /**
     * Declared in the class body, so it is set after construction and is left out of equals and
     * copy.
     */
    @SerializedName("platform")
    var platform: Int = 0 //来源平台
}
