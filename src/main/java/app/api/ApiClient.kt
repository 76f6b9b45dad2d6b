/*
 * Builds one shared Retrofit implementation of MTApiService. getInstance creates the singleton
 * lazily with double-checked locking on the class. The init block then builds an OkHttp client
 * from the companion's timeout settings, adds body logging when PaySdkLog allows it, and attaches
 * a Gson converter that maps fields to snake_case and uses IntTypeAdapter for integers. The
 * timeout values are read only while the instance is being built, so changes must happen before
 * the first getInstance call.
 */
package app.api

import app.log.PaySdkLog
import app.net.adapter.IntTypeAdapter
import app.net.converter.ConverterFactory
import app.pay.net2.PayApiClient
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renvozo.pay.internal.network.api.MTApiService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    companion object {
        /**
         * Volatile so that the unlocked null check in getInstance sees a fully built instance.
         */
        @Volatile
        @JvmField
        var instance: ApiClient? = null

        /**
         * The unit applies to all three timeouts: 10 * 1000 milliseconds gives 10 seconds each.
         */
        var timeUnit = TimeUnit.MILLISECONDS
        var connectTimeout: Long = 10 * 1000
        var readTimeout: Long = 10 * 1000
        var writeTimeout: Long = 10 * 1000

        @JvmStatic
        fun getInstance(): ApiClient? {
            if (instance == null) {
                synchronized(ApiClient::class.java) {
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
            }
            return instance
        }
    }

    @JvmField
    val apiService: MTApiService

    init {
        val builder = OkHttpClient.Builder()

        //Log
        if (PaySdkLog.logEnabled) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(interceptor)
        }

        //参数
        builder.connectTimeout(connectTimeout, timeUnit)
        builder.readTimeout(readTimeout, timeUnit)
        builder.writeTimeout(writeTimeout, timeUnit)

        // 并且设置一个 GsonConverter 来设定服务将会使用到 Gson 参数
        val client = builder.build()
        // When the belrovio.server system property is set, it overrides PayApiClient.baseUrl, with
        // a slash appended because Retrofit needs base URLs that end in "/".
        val retrofitBuilder = Retrofit.Builder().baseUrl(System.getProperty("belrovio.server")?.let { "$it/" } ?: PayApiClient.baseUrl).apply {
            // Retrofit tries converter factories in the order they were added, so ConverterFactory
            // gets the first chance at each type before Gson.
            addConverterFactory(ConverterFactory())
            var gsonBuilder = GsonBuilder()
            gsonBuilder.setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            // Registered for both boxed Integer and primitive int so that either field type goes
            // through IntTypeAdapter.
            gsonBuilder.registerTypeAdapter(Integer::class.java, IntTypeAdapter());
            gsonBuilder.registerTypeAdapter(Integer.TYPE, IntTypeAdapter());
            val gson: Gson = gsonBuilder.create()
            addConverterFactory(GsonConverterFactory.create(gson))
            client(client)
        }
        apiService = retrofitBuilder
            .build()
            .create(MTApiService::class.java)
    }
}
