package http

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The HTTP clients of the subscription SDK's requests: one for the usual domain and one for the
 * new domain, each made once.
 */
object HttpClientExecutor {

    private val client: OkHttpClient by lazy { build() }
    private val newClient: OkHttpClient by lazy { build() }

    private fun build(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    @JvmStatic
    fun getHttpClient(): OkHttpClient = client

    @JvmStatic
    fun getNewHttpClient(): OkHttpClient = newClient
}
