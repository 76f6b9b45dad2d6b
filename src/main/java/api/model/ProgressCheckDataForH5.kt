package api.model

import com.google.gson.annotations.SerializedName

/**
 * transaction_id is a String here, while ProgressCheckData holds it as a Long.
 */
data class ProgressCheckDataForH5(
    @SerializedName("transaction_type")
    val transaction_type: Int,
    @SerializedName("transaction_id")
    val transaction_id: String,
    @SerializedName("transaction_status")
    val transaction_status: Int,
    @SerializedName("delivery_status")
    val delivery_status: Int,
    @SerializedName("pay_status")
    val pay_status: Int,
)
