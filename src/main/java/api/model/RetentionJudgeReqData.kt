/*
 * Request body; default Gson leaves out a null contractId, and payChannel defaults to alipay.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class RetentionJudgeReqData(
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("contract_id")
    val contractId: String?,
    @SerializedName("pay_channel")
    val payChannel: String = "alipay"
) {
    @SerializedName("ab_codes")
    val abCodes: String = ""
}
