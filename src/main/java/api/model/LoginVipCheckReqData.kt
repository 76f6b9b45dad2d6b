/*
 * Gson request body built from a string app id. The platform, the token-check flag and four token
 * strings are mutable body fields that are set after construction. They are left out of equals,
 * hashCode and copy, so requests that differ only in their tokens compare as equal.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class LoginVipCheckReqData(
    //业务的appId
    @SerializedName("app_id")
    val app_id: String,
) {
    //业务的平台
    @SerializedName("platform")
    var platform: Int = 0

    //是否同时检验用户是否携带必要的权益
    @SerializedName("use_token_check")
    var useTokenCheck: Boolean = false

    //自动续费权益的 tokens
    @SerializedName("auto_renew_tokens")
    var autoRenewTokens: String = ""

    //非自动续费权益的 tokens
    @SerializedName("non_renew_tokens")
    var nonRenewTokens: String = ""

    //非消耗型权益的 tokens
    @SerializedName("non_consume_tokens")
    var nonConsumeTokens: String = ""

    //消耗的权益token
    @SerializedName("consume_tokens")
    var consumeTokens: String = ""
}
