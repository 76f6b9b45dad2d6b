package com.renvozo.library.talnenix.core.api

/**
 * Pay-channel parameters of the subscription SDK's product requests.
 */
object PayParams {

    /** The pay channels the client supports, for a product request made from the given scene. */
    @JvmStatic
    fun putPayChannel(isGoogle: Boolean, params: MutableMap<in String, in String>, clientSupportedPayChannel: String?, scene: Int) {
        putPayWayOrThirdPay(clientSupportedPayChannel, params, isGoogle)
    }

    /** Lists the client's own pay channels; on the Google channel the store is the only way to pay and none is listed. */
    @JvmStatic
    fun putPayWayOrThirdPay(clientSupportedPayChannel: String?, params: MutableMap<in String, in String>, isGoogle: Boolean) {
        if (!isGoogle && !clientSupportedPayChannel.isNullOrBlank()) {
            params["client_supported_pay_channel"] = clientSupportedPayChannel
        }
    }
}
