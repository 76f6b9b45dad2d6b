/*
 * A sealed set of API failures with fixed messages; Server keeps the server code and log id, and
 * uses the server message when present.
 */
package com.renvozo.belrovio.foundation.network

sealed class RemoteApiException(message: String) : Exception(message) {
    class Unauthorized : RemoteApiException("当前操作需要有效账号")

    class Server(val code: Int, val serverMessage: String?, val logId: String?) :
        RemoteApiException(serverMessage ?: "服务端请求失败")

    class InvalidResponse : RemoteApiException("服务端响应无效")

    class Network : RemoteApiException("网络请求失败")
}
