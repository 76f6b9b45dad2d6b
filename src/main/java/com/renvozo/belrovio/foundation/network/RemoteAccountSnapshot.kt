/*
 * Holds an account's uid and access token; either may be null.
 */
package com.renvozo.belrovio.foundation.network

data class RemoteAccountSnapshot(
    val uid: String?,
    val accessToken: String?,
)
