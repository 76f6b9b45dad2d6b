/*
 * Gson model of a cloud-control reply, pairing a meta block with the response body; both fields
 * have defaults.
 */
package com.renvozo.library.appcia.net.cloud

import com.google.gson.annotations.SerializedName
import com.renvozo.library.appcia.base.cc.CommMeta

data class NetCloudControlData(
    @SerializedName("meta") val meta: CommMeta = CommMeta(-1, ""),
    @SerializedName("response") val response: NetCloudControlResponse = NetCloudControlResponse(),
)
