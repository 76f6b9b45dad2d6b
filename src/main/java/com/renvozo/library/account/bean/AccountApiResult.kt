/*
 * Models the standard account API envelope: a meta block with a code and a message, plus a typed
 * response body filled by Gson. Success depends only on meta.code being 0. A result built without
 * a meta gets code -1 and a retry message, so a missing meta reads as a failure.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * 账户API 标准Api返回格式
 */
data class AccountApiResult<T>(
        @SerializedName("meta")
        var meta: MetaBean = MetaBean(MetaBean.DEFAULT_ERROR, "请求失败或网络问题，请重试"),
        @SerializedName("response")
        val response: T? = null

) {

    data class MetaBean(
            @SerializedName("code")
            val code: Int = DEFAULT_ERROR,
            @SerializedName("msg")
            val msg: String? = null) : AccountSdkBaseBean() {

        /**
         * error and sid are public, while requestId and requestUri are private and are set only
         * through Gson's field mapping.
         */
        @SerializedName("error")
        var error: String? = null
        @SerializedName("sid")
        var sid: String? = null
        @SerializedName("request_id")
        private var requestId: String? = null
        @SerializedName("request_uri")
        private var requestUri: String? = null

        fun isSuccessful(): Boolean {
            return code == SUCCESS
        }

        companion object {
            const val SUCCESS = 0
            const val DEFAULT_ERROR = -1
        }
    }

    fun isSuccessful(): Boolean {
        return meta.isSuccessful()
    }

    companion object {
        const val DEFAULT_ERROR = -1
    }

}
