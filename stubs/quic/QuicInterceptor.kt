package quic

import java.util.concurrent.ExecutorService
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stand-in for the maker's QUIC interceptor, which sends uploads over Cronet's QUIC stack on the
 * client's executor. No QUIC stack is here: the request goes on over OkHttp's own protocols.
 */
class QuicInterceptor : Interceptor {
    var executorService: ExecutorService? = null

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
