/*
 * Builds and caches two OkHttp clients, one for test and one for normal use, each with fixed
 * timeouts and the interceptors listed when it is built. Adding, removing or clearing interceptors
 * drops both cached clients, so the next getOkHttpClient call rebuilds them with the current
 * lists. Clients already handed out keep their old interceptors. The test client also gets an SSL
 * socket factory from MyTrustManager and a TrustAllHostnameVerifier, both of which pass each check
 * to the platform defaults. List changes and client building happen under the class monitor.
 */
package com.renvozo.library.analytics.base.network

import com.renvozo.library.analytics.base.logging.BaseLog
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

open class NetworkFactory {
    class MyTrustManager internal constructor() : X509TrustManager {
        /**
         * Wraps the first X509TrustManager from the default factory initialised with a null
         * KeyStore, which selects the system trust store.
         */
        private val delegate: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                init(null as KeyStore?)
                trustManagers.filterIsInstance<X509TrustManager>().first()
            }

        override fun checkClientTrusted(x509Certificates: Array<X509Certificate>?, s: String?) {
            delegate.checkClientTrusted(x509Certificates, s)
        }

        override fun checkServerTrusted(x509Certificates: Array<X509Certificate>?, s: String?) {
            delegate.checkServerTrusted(x509Certificates, s)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return delegate.acceptedIssuers
        }
    }

    class TrustAllHostnameVerifier internal constructor() : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            // Returns whatever the default HttpsURLConnection verifier returns for this hostname
            // and session.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    companion object {
        /**
         * A null cached client means it is built on the next request.
         */
        private var testOkHttpClient: OkHttpClient? = null
        private var okHttpClient: OkHttpClient? = null
        private val interceptors: MutableList<Interceptor> = LinkedList()
        private val networkInterceptors: MutableList<Interceptor> = LinkedList()
        /**
         * Only called with the class lock held.
         */
        private fun resetClients() {
            testOkHttpClient = null
            okHttpClient = null
        }

        @JvmStatic
        fun addInterceptor(vararg interceptor: Interceptor) {
            synchronized(NetworkFactory::class.java) {
                // Duplicates are kept, so an interceptor added twice runs twice in the next built
                // client.
                interceptors.addAll(listOf(*interceptor))
                resetClients()
            }
        }

        @JvmStatic
        fun addNetworkInterceptor(vararg networkInterceptor: Interceptor) {
            synchronized(NetworkFactory::class.java) {
                networkInterceptors.addAll(listOf(*networkInterceptor))
                resetClients()
            }
        }

        @JvmStatic
        fun removeInterceptor(vararg interceptor: Interceptor) {
            synchronized(NetworkFactory::class.java) {
                for (item in interceptor) {
                    // remove drops only the first equal entry, so an interceptor added twice needs
                    // two removals.
                    interceptors.remove(item)
                }
                resetClients()
            }
        }

        @JvmStatic
        fun removeNetworkInterceptor(vararg networkInterceptor: Interceptor) {
            synchronized(NetworkFactory::class.java) {
                for (item in networkInterceptor) {
                    networkInterceptors.remove(item)
                }
                resetClients()
            }
        }

        @JvmStatic
        fun clearAllInterceptor() {
            synchronized(NetworkFactory::class.java) {
                interceptors.clear()
                networkInterceptors.clear()
                resetClients()
            }
        }

        @JvmStatic
        fun createClient(isTest: Boolean): NetworkClient {
            // Each call wraps the shared cached OkHttpClient in a new OkHttpNetworkClient.
            return OkHttpNetworkClient(getOkHttpClient(isTest))
        }

        @JvmStatic
        fun getOkHttpClient(isTest: Boolean): OkHttpClient {
            if (isTest) {
                // Fast path without the lock; under the lock the field is checked again before
                // building, so two callers that both miss the cache do not each build a client.
                testOkHttpClient?.let { return it }

                return synchronized(NetworkFactory::class.java) {
                    testOkHttpClient ?: buildClient(true).also { testOkHttpClient = it }
                }
            } else {
                okHttpClient?.let { return it }

                return synchronized(NetworkFactory::class.java) {
                    okHttpClient ?: buildClient(false).also { okHttpClient = it }
                }
            }
        }

        private fun buildClient(isTest: Boolean): OkHttpClient {
            return OkHttpClient.Builder().apply {
                // Connecting may take up to 30 s, and reads and writes up to 15 s each.
                connectTimeout(30000L, TimeUnit.MILLISECONDS)
                readTimeout(15000L, TimeUnit.MILLISECONDS)
                writeTimeout(15000L, TimeUnit.MILLISECONDS)
                retryOnConnectionFailure(true)
                // Interceptors are added in list order, so the first one registered runs first.
                if (interceptors.isNotEmpty()) {
                    for (j in interceptors.indices) {
                        addInterceptor(interceptors[j])
                    }
                }
                if (networkInterceptors.isNotEmpty()) {
                    for (j in networkInterceptors.indices) {
                        addNetworkInterceptor(networkInterceptors[j])
                    }
                }
                // 测试环境单独配置证书与主机名校验
                if (isTest) {
                    MyTrustManager().let { myTrustManager ->
                        val socketFactory = createSslContext(myTrustManager)?.socketFactory
                        // If createSslContext returns null, the test client keeps OkHttp's default
                        // SSL and hostname checks.
                        socketFactory?.let {
                            sslSocketFactory(socketFactory, myTrustManager)
                            hostnameVerifier(TrustAllHostnameVerifier())
                        }
                    }
                }
            }.build()
        }

        /**
         * 创建ssl连接
         */
        @JvmStatic
        fun createSslContext(x509TrustManager: TrustManager?): SSLContext? {
            // Both exceptions are logged rather than thrown; a null return means no TLS context
            // was obtained.
            var sslContext: SSLContext? = null
            try {
                sslContext = SSLContext.getInstance("TLS")
                sslContext.init(
                    null,
                    arrayOf<TrustManager?>(x509TrustManager),
                    SecureRandom()
                )
            } catch (e: KeyManagementException) {
                BaseLog.e("nf", "$e")
            } catch (e: NoSuchAlgorithmException) {
                BaseLog.e("nf", "$e")
            }
            return sslContext
        }
    }
}
