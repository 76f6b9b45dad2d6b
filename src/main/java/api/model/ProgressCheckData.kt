/*
 * Gson model of a transaction's type, id and status codes, and each of them defaults to zero.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * 进度查询结果数据类
 */
data class ProgressCheckData(
    @SerializedName("transaction_type") val transaction_type: Int = 0,
    @SerializedName("transaction_id") val transaction_id: Long = 0,
    @SerializedName("transaction_status") val transaction_status: Int = 0,
    @SerializedName("delivery_status") val delivery_status: Int = 0,
    @SerializedName("pay_status") val pay_status: Int = 0
) {
    /**
     * Declared in the class body, so it is not in the constructor, equals or copy, and it defaults
     * to false.
     */
    @SerializedName("resume") val resume: Boolean = false
}
