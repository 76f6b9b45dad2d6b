/*
 * Request body whose keys mix snake_case and camelCase, sent exactly as annotated.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class MDEntranceReqData(
    @SerializedName("app_id")
    val appId: Long,
    @SerializedName("entranceBizCode")
    val entranceBizCode: String,
    @SerializedName("verifyUserPromotion")
    val verifyUserPromotion: Boolean,
    @SerializedName("traceId")
    val traceId: String,
) {
    /**
     * Body properties skip equals and copy; copy resets both flags to 1.
     */
    @SerializedName("countdown_flag")//默认给1，要倒计时
    var countdownFlag: Int = 1
    @SerializedName("user_layer_flag")//默认值给1，需要做用户分层
    var userLayerFlag: Int = 1
}
