package com.renvozo.library.datafinder

/**
 * The answer of a cloud-control request: the result state (1 and 2 mean success), the response
 * body, the HTTP code, the error code and whether the network was connected.
 */
interface ICloudControlCallback {

    fun onCallback(state: Int, body: ByteArray, httpCode: Int, errorCode: Int, isConnected: Boolean)
}
