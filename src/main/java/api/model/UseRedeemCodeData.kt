package api.model

import com.google.gson.annotations.SerializedName

/**
 * @Description   兑换码兑换数据
 */
data class UseRedeemCodeData(
    @SerializedName("redeem_duration")
    var redeem_duration: Long = 0,
    @SerializedName("activity_id")
    var activity_id: String? = null
)
