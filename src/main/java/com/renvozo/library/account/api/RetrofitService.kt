/*
 * Builds Retrofit instances with 15-second connect, read and write timeouts and a Gson converter.
 * getRetrofit, getCurrentApiHost, createService and its two aliases share one cached Retrofit per
 * host, whose client only signs requests. createNewService builds a new client on every call, with
 * token refresh, header and signing interceptors, and caches nothing. okHttpClient is a lazily
 * built client with the same timeouts and no interceptors.
 */
package com.renvozo.library.account.api

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import com.renvozo.library.account.open.MTAccount
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitService {
    /**
     * Cache keyed by host string; it is read and written only inside the synchronized methods.
     */
    private val services = HashMap<String, Retrofit>()

    val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        builder.build()
    }

    private fun createRetrofit(host: String): Retrofit {
        val retrofitBuilder = Retrofit.Builder()
        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.connectTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        httpClientBuilder.readTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        httpClientBuilder.writeTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        httpClientBuilder.addInterceptor(HttpSignInterceptor())
        retrofitBuilder.client(httpClientBuilder.build())
        val gson: Gson = Gson()
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        retrofitBuilder.baseUrl(host)
        // The new instance is cached, so later calls for the same host reuse it and its client.
        return retrofitBuilder.build().also { services[host] = it }
    }

    @Synchronized
    fun <T> createNewService(host: String, clazz: Class<T>): T {
        val retrofitBuilder = Retrofit.Builder()
        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.connectTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        httpClientBuilder.readTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        httpClientBuilder.writeTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
        // OkHttp runs interceptors in the order they were added. Token refresh therefore runs
        // first, and both its refresh call and its second attempt pass through HeaderInterceptor
        // and then HttpSignInterceptor. This way the Access-Token header is set before signing
        // includes it.
        httpClientBuilder.addInterceptor(RefreshTokenInterceptor())
        httpClientBuilder.addInterceptor(HeaderInterceptor())
        httpClientBuilder.addInterceptor(HttpSignInterceptor())
        retrofitBuilder.client(httpClientBuilder.build())
        val gson: Gson = Gson()
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        retrofitBuilder.baseUrl(host)
        // The service is not cached, so each call creates a new OkHttpClient with its own
        // connection pool.
        return retrofitBuilder.build().create(clazz)
    }

    /** The signing-only Retrofit of [host], made once. */
    @Synchronized
    fun getRetrofit(host: String): Retrofit = services[host] ?: createRetrofit(host)

    /** The signing-only Retrofit of the account API host in use (MTAccount.getCurrentApiHost). */
    fun getCurrentApiHost(): Retrofit = getRetrofit(MTAccount.getCurrentApiHost())

    /**
     * Same as createService: a service on the cached, signing-only Retrofit of the host.
     */
    fun <T> request(host: String, clazz: Class<T>): T = createService(host, clazz)

    fun <T> createApiService(host: String, clazz: Class<T>): T = createService(host, clazz)

    @Synchronized
    fun <T> createService(host: String, clazz: Class<T>): T {
        // The same cache lookup as getRetrofit, repeated inside this synchronized method.
        var retrofit: Retrofit? = services.get(host)
        if (retrofit == null) {
            retrofit = createRetrofit(host)
        }
        return retrofit.create(clazz)
    }
}
