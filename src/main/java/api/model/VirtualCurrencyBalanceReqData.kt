package api.model

import com.google.gson.annotations.SerializedName

//The request data of account center virtual currency balance
data class VirtualCurrencyBalanceReqData(
    @SerializedName("meidou_entity_id")
    val meidou_entity_id: String = "", // The entity id of MeiDou
    @SerializedName("meiye_entity_id")
    val meiye_entity_id: String = "" // The entity id of MeiYe
)
