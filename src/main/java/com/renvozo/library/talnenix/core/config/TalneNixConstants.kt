package com.renvozo.library.talnenix.core.config

/**
 * Constants of the subscription SDK.
 */
object TalneNixConstants {

    /** The SDK's own pay channels (the Google store is the other platform). */
    enum class OwnPayPlatform {
        ALI, WECHAT, HUABEI, DUKPAY, ANTOM
    }
}
