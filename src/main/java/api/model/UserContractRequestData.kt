/*
 * Request body that identifies a user account, plus the platform and google id fields declared in
 * the class body.
 */
package api.model

import com.google.gson.annotations.SerializedName

// 只有 app_id、account_type、account_id 参与 equals/hashCode/toString
data class UserContractRequestData(
    @SerializedName("app_id") val appId: Long,
    @SerializedName("account_type") val accountType: Int, // 账户类型
    @SerializedName("account_id") val accountId: String, // 账户id
) {
    @SerializedName("platform")
    var platform: Int = 0 // 请求来源
        /**
         * Outside code can only change `platform` through `setPlatformToThree`. Until then it
         * stays 0.
         */
        private set

    /**
     * Nothing in this class assigns it, so an instance built in code always sends an empty string.
     */
    @SerializedName("google_id")
    val googleId: String = "" // google谷歌商品id

    fun setPlatformToThree() {
        // Calling this again has no further effect.
        this.platform = 3
    }
}
