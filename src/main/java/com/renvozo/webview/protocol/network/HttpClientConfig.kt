/*
 * Holds a map of named coroutine jobs and a private OkHttp client with a 2 s connect timeout and 4
 * s read and write timeouts.
 */
package com.renvozo.webview.protocol.network

import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/***
 * Http Client设置
 */
internal object HttpClientConfig {

    val clients = hashMapOf<String, Job>()

    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(2L * 1000L, TimeUnit.MILLISECONDS)
        readTimeout(4L * 1000L, TimeUnit.MILLISECONDS)
        writeTimeout(4L * 1000L, TimeUnit.MILLISECONDS)
    }.build()
}
