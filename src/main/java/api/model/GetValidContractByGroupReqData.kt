/*
 * Gson request body for looking up a valid contract by VIP group for one account.
 */
package api.model

import androidx.compose.foundation.text.input.internal.GidInfoProvider
import com.google.gson.annotations.SerializedName

data class GetValidContractByGroupReqData(
    @SerializedName("app_id") val app_id: Long,
    @SerializedName("vip_group") val vip_group: String,
    @SerializedName("account_type") val account_type: Int,
    @SerializedName("account_id") val account_id: String,
    @SerializedName("trace_id") val trace_id: String,
) {
    /**
     * Body properties stay out of equals and copy, but Gson still sends them, so set them after
     * construction.
     */
    @SerializedName("platform") var platform: Int = 1

    @SerializedName("google_id")
    var google_id: String = ""

    /**
     * Takes accountId before accountType and fills trace_id from GidInfoProvider.b.
     */
    constructor(
        appId: Long,
        vipGroup: String,
        accountId: String,
        accountType: Int,
    ) : this(
        vip_group = vipGroup,
        account_type = accountType,
        account_id = accountId,
        trace_id = GidInfoProvider.b("toString(...)"),
        app_id = appId
    )
}
