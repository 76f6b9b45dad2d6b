/*
 * Defines the community repository's failure kinds and maps each one to the shared AppFailure
 * model, so callers handle errors the same way. Server failures keep their code, message and log
 * id.
 */
package com.renvozo.belrovio.business.community.repository

import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppFailureProvider
import com.renvozo.belrovio.foundation.result.knownServerCodes

sealed class CommunityException(message: String) : Exception(message), AppFailureProvider {
    class Unauthorized : CommunityException("当前操作需要有效账号")
    class Network : CommunityException("网络请求失败")
    class InvalidResponse : CommunityException("服务端响应无效")
    /**
     * A null serverMessage falls back to the generic failure text for the exception message.
     */
    class Server(
        val code: Int,
        val serverMessage: String?,
        val logId: String?,
    ) : CommunityException(serverMessage ?: "服务端请求失败")

    /**
     * The when is exhaustive over the sealed subclasses, so any new subclass needs a branch here.
     */
    override fun toAppFailure(): AppFailure = when (this) {
        is Unauthorized -> AppFailure.Unauthorized
        is Network -> AppFailure.Network
        is Server -> {
            val code = code
            val serverMessage = serverMessage
            val logId = logId
            // A code in knownServerCodes becomes InsufficientPoints and drops its message and log
            // id. Every other code is forwarded intact.
            if (code in knownServerCodes) AppFailure.InsufficientPoints else AppFailure.Server(code, serverMessage, logId)
        }

        is InvalidResponse -> AppFailure.InvalidResponse
    }
}
