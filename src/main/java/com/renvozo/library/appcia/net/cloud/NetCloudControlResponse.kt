/*
 * Response part of the reply: a device_exist flag, where any nonzero value means true, plus the
 * collection rules.
 */
package com.renvozo.library.appcia.net.cloud

import com.google.gson.annotations.SerializedName

data class NetCloudControlResponse(
    @SerializedName("device_exist") val deviceExist: Int = 0,
    @SerializedName("collection_rule") val collectionRule: NetCollectionRule = NetCollectionRule()
) {
    fun isDeviceExist(): Boolean = deviceExist != 0
}
