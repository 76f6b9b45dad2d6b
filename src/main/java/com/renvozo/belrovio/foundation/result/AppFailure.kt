/*
 * Lists the reasons an operation can fail as a closed hierarchy, so a when over AppFailure can
 * cover every case without else. Server keeps the server code, message and log id. messageOf
 * returns the messages of InvalidInput, InvalidState and Unavailable when they are not blank, but
 * never the message of Unexpected.
 */
package com.renvozo.belrovio.foundation.result

/**
 * 业务失败语义。
 */
sealed class AppFailure {
    /** 网络层失败。 */
    data object Network : AppFailure() {
        /**
         * HandledAppFailureException uses toString as its exception message, so these names appear
         * there.
         */
        override fun toString(): String = "Network"
    }

    /** 认证失败。 */
    data object Unauthorized : AppFailure() {
        override fun toString(): String = "Unauthorized"
    }

    /** 服务端业务码错误。 */
    data class Server(val code: Int, val message: String?, val logId: String?) : AppFailure()

    /** 响应结构异常。 */
    data object InvalidResponse : AppFailure() {
        override fun toString(): String = "InvalidResponse"
    }

    /** 输入不合法。 */
    data class InvalidInput(val message: String) : AppFailure()

    /** 状态不满足。 */
    data class InvalidState(val message: String) : AppFailure()

    /** 当前能力不可用。 */
    data class Unavailable(val message: String) : AppFailure()

    /** 点数不足（server code 200001 / 200002）。 */
    data object InsufficientPoints : AppFailure() {
        /**
         * mapRemoteException produces this failure, not Server, for codes in knownServerCodes.
         */
        override fun toString(): String = "InsufficientPoints"
    }

    /** 未分类异常。 */
    data class Unexpected(val message: String) : AppFailure()
}
