package api.model

import com.google.gson.annotations.SerializedName

/**
 * transactionId is a String here, while ProgressCheckData holds it as a Long.
 */
data class ProgressCheckDataForH5(
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("transaction_type")
    val transactionType: Int,
    @SerializedName("transaction_status")
    val transactionStatus: Int,
    @SerializedName("delivery_status")
    val deliveryStatus: Int,
    @SerializedName("pay_status")
    val payStatus: Int,
)
