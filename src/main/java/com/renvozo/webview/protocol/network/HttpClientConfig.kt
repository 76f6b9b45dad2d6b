package com.renvozo.webview.protocol.network

import kotlinx.coroutines.l1_2
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/***
 * Http Client设置
 */
internal object HttpClientConfig {

    private val clients = hashMapOf<String, l1_2>()

    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        // Values are in milliseconds: 2000 here, 4000 for the next two.
        b(2L * 1000L, TimeUnit.MILLISECONDS)
        e(4L * 1000L, TimeUnit.MILLISECONDS)
        d(4L * 1000L, TimeUnit.MILLISECONDS)
    }.let { OkHttpClient(it) }
}
