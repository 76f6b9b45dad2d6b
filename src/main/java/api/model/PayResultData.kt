package api.model

import com.google.gson.annotations.SerializedName

/**
 * @property isSucceed Boolean
 * @property isClick Boolean
 * @property errorData ErrorData?   错误相关数据
 * @property progressCheckData ProgressCheckData?
 * @property payResultType Int      支付结果类型
 */
data class PayResultData(
    @SerializedName("isSucceed")
    val isSucceed: Boolean,
    @SerializedName("isClick")
    val isClick: Boolean
) {
    /**
     * These body properties are excluded from equals and copy. Results with equal isSucceed and
     * isClick compare equal.
     */
    @SerializedName("errorData")
    var errorData: ErrorData? = null

    @SerializedName("progressCheckData")
    var progressCheckData: ProgressCheckData? = null

    @SerializedName("payResultType")
    var payResultType: Int = 0
}
