package api.model

import com.google.gson.annotations.SerializedName

//The response data of account center virtual currency balance
data class VirtualCurrencyBalanceData(
    @SerializedName("meidou_balance")
    val meidouBalance: Long, // The meidou balance value of MeiYe entity
    @SerializedName("meiye_balance")
    val meiyeBalance: Long, // The meiiye balance value of MeiYe entity.
    @SerializedName("total_amount")
    val total_amount: Long // 总美豆
)
