/*
 * Request body pairing bound and current uid/gid; defaults are empty strings, which Gson still
 * writes rather than omitting.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class RepeatPurchasePopupReqData(
    @SerializedName("bind_uid")
    val bindUid: String = "",
    @SerializedName("bind_gid")
    val bindGid: String = "",
    @SerializedName("now_uid")
    val nowUid: String = "",
    @SerializedName("now_gid")
    val nowGid: String = "",
    @SerializedName("type")
    val type: String = "",
)
