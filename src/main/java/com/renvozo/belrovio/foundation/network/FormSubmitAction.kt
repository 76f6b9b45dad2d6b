/*
 * Implements (HttpRequestBuilder) -> Unit so it can be passed as a request-configuring block; it
 * sets the timeouts first, then calls the client's applyHeaders extension with the account
 * snapshot.
 */
package com.renvozo.belrovio.foundation.network

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

/**
 * 为表单提交请求设置请求与 socket 超时，并附加账号相关的请求头。
 */
internal class FormSubmitAction(
    private val client: RemoteApiClient,
    private val account: RemoteAccountSnapshot,
    private val requestTimeoutMillis: Long,
    private val socketTimeoutMillis: Long,
) : (HttpRequestBuilder) -> Unit {
    override fun invoke(context: HttpRequestBuilder) {
        context.timeout {
            // The qualified this is needed because the timeout block has its own properties with
            // these names.
            requestTimeoutMillis = this@FormSubmitAction.requestTimeoutMillis
            socketTimeoutMillis = this@FormSubmitAction.socketTimeoutMillis
        }
        with(client) { context.applyHeaders(account) }
    }
}
