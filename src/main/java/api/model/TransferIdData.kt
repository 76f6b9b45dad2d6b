package api.model

import com.google.gson.annotations.SerializedName

// transferId 数据
data class TransferIdData(
    @SerializedName("transfer_id")
    var transfer_id: String? = null
)
