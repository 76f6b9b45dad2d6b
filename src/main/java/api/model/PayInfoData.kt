package api.model

import com.google.gson.annotations.SerializedName

// 支付信息数据
data class PayInfoData(
    @SerializedName("transactionId")
    var transactionId: String,
    @SerializedName("data")
    var data: String?,
    @SerializedName("orderId")
    var orderId: String?
)
