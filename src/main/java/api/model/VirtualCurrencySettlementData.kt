package api.model

import com.google.gson.annotations.SerializedName

//The response data of virtual currency settlement
data class VirtualCurrencySettlementData(
    @SerializedName("transaction_type")
    val transactionType: Long, //Type of transaction
    @SerializedName("transaction_id")
    val transactionId: Long //Order ID
)
