/*
 * Enumerates the client platforms as a closed set: Android and iOS.
 */
package com.renvozo.belrovio.foundation.runtime

enum class ClientPlatform {
    ANDROID,
    IOS,
}
