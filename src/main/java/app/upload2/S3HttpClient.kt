/*
 * Adapts the AWS SDK HttpClient interface to OkHttp: each HttpRequest becomes a synchronous OkHttp
 * call, and the OkHttp response becomes an HttpResponse. The constructor builds one OkHttpClient
 * from the server, the Puff config and the ClientConfiguration, and every execute reuses it.
 * execute first records new hosts and their resolved addresses in the task statistics. It then
 * copies headers except Content-Length and Host, runs the call, and copies status, body stream and
 * headers back. With curl logging on, a CurlLog collects method, headers and any body read back
 * from buffer, and logCallInfo prints them as a curl command.
 */
package app.upload2

import android.text.TextUtils
import app.log2.PuffLogger
import com.amazonaws.ClientConfiguration
import com.amazonaws.http.HttpClient
import com.amazonaws.http.HttpRequest
import com.amazonaws.http.HttpResponse
import com.amazonaws.logging.Log
import com.amazonaws.logging.LogFactory
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffUploadTask
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.URL
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import okhttp3.Call
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import quic.QuicInterceptor
import upload2.PuffStatistics

/**
 * ** Amazon S3's implementation of {@link HttpClient} based on OkHttp.
 */
class S3HttpClient : HttpClient {

    /**
     * Allocated per logged request to the body's length; after the call, a non-zero position is
     * taken to mean body bytes were put there, and the backing array is logged as UTF-8.
     */
    @JvmField
    var buffer: ByteBuffer? = null
    /**
     * Statistics of the upload task; execute appends to its domainList and cdnAddressList.
     */
    val hostTracker: PuffStatistics
    lateinit var okHttpClient: OkHttpClient
    var sslContext: SSLContext? = null
    /**
     * Calls currently executing; a call is added before execute and removed in finally, both under
     * synchronized(this).
     */
    val connections = ArrayList<Call>()
    val clientConfig: ClientConfiguration

    /**
     * clientConfig must be assigned before buildOkHttpClient runs, because that method reads its
     * timeouts and trust manager.
     */
    constructor(uploadTask: PuffUploadTask, server: Puff.Server, config: PuffConfig, clientConfig: ClientConfiguration) {
        this.hostTracker = uploadTask.statistics
        this.clientConfig = clientConfig
        okHttpClient = buildOkHttpClient(server, config)
    }

    @Throws(IOException::class)
    override fun execute(request: HttpRequest): HttpResponse {
        val host = request.getUri().host
        var hostName = ""
        // The host is resolved here, apart from OkHttp's own DNS, to get an address to record; an
        // unknown host throws UnknownHostException before any call is made.
        val ip = InetAddress.getByName(host).hostAddress
        if (hostTracker.domainList.size > 0) {
            hostName = hostTracker.domainList.get(hostTracker.domainList.size - 1)
        }
        if (!hostName.contains(host)) {
            val pro = request.getUri().scheme
            // A URI without a scheme is recorded as http.
            val protocol = if (TextUtils.isEmpty(pro)) "http" else pro
            hostTracker.domainList.add("$protocol://$host")
            hostTracker.cdnAddressList.add(ip)
        }

        val url = request.getUri().toURL()
        var logInfo: CurlLog? = null
        if (clientConfig.isCurlLogging) {
            logInfo = CurlLog(request.getUri().toURL())
        }

        val requestContent = request.getContent()
        // the body is copied into the buffer for the curl log, unless it is too large
        if (logInfo != null) {
            // ByteBuffer.allocate takes an Int, so only lengths below Int.MAX_VALUE get a buffer;
            // larger ones mark the log tooLong and no curl line is printed.
            if (request.getContentLength() < Int.MAX_VALUE) {
                buffer = ByteBuffer.allocate(request.getContentLength().toInt())
            } else {
                logInfo.tooLong = true
            }
        }

        // The body is given this client and logInfo, which gives it access to buffer when logging
        // is on.
        val requestBody = StreamRequestBody(this, request, requestContent, logInfo)

        val requestBuilder = Request.Builder()

        // add header
        if (request.headers != null && !request.headers.isEmpty()) {
            if (logInfo != null) {
                // The curl log keeps every header, including the Content-Length and Host skipped
                // below.
                logInfo.headers.clear()
                logInfo.headers.putAll(request.headers)
            }
            for (entry in request.headers.entries) {
                val key = entry.key

                // OkHttp sets Content-Length from the body and Host from the URL itself.
                if ("Content-Length" == key ||
                    "Host" == key) {
                    continue
                }

                requestBuilder.addHeader(key, entry.value)
            }
        }

        val method = request.method
        // OkHttp refuses a body for GET (listParts on resume); the builder then keeps its default,
        // GET without a body, which is that request.
        try {
            requestBuilder.method(method, requestBody)
        }catch (ex: Exception){
        }

        // for logging
        if (logInfo != null) {
            logInfo.method = method
        }

        requestBuilder.url(url)
        val okRequest = requestBuilder.build()

        val call = okHttpClient.newCall(okRequest)
        // Because removal sits in finally, connections holds only calls still running, even when
        // execute throws.
        synchronized(this) { connections.add(call) }
        val okResponse = try {
            call.execute()
        } finally {
            synchronized(this) { connections.remove(call) }
        }

        if (logInfo != null) {
            if (buffer != null && buffer!!.position() != 0) {
                logInfo.body = String(buffer!!.array(), Charsets.UTF_8)
            }
        }

        // logging
        if (logInfo != null) {
            // This check must stay ahead of logCallInfo, which throws IllegalStateException when
            // handed a tooLong log.
            if (logInfo.tooLong.not()) {
                logCallInfo(logInfo)
            } else {
                PuffLogger.debug("Failed to create curl, content too long")
            }
        }

        val statusText = okResponse.message
        val errorBody: ResponseBody? = okResponse.body

        val responseStatusCode = okResponse.code

        var content: InputStream? = null
        // Success bodies are streamed except for HEAD, which carries none; error bodies are passed
        // on whenever present.
        if (okResponse.isSuccessful) {
            if ("HEAD" != request.method && errorBody != null) content = errorBody.byteStream()
        } else {
            if (errorBody != null) content = errorBody.byteStream()
        }
        val builder = HttpResponse.builder()
            .statusCode(responseStatusCode)
            .statusText(statusText)
            .content(content)

        val headers = okResponse.headers
        // Headers are copied by index, so each name/value pair is handed to the builder in order,
        // repeated names included.
        for (i in 0..<headers.size) {
            builder.header(headers.name(i), headers.value(i))
        }
        return builder.build()
    }

    /**
     * Does nothing; the OkHttpClient and its dispatcher are left as they are.
     */
    override fun shutdown() {}

    ///==============================================================================================
    /// System.Ok http client
    ///==============================================================================================
    @Suppress("DEPRECATION_ERROR")
    private fun buildOkHttpClient(server: Puff.Server, config: PuffConfig): OkHttpClient {

        // QUIC is switched on by config.enableResume.
        val enableQuic = config.enableResume
        val readTimeout = config.readTimeoutMillis
        PuffLogger.debugFormat("S3OkHttpClient.buildOkHttpClient enableQuic = %b %d", enableQuic, readTimeout)
        val interceptor: QuicInterceptor? = if (enableQuic) QuicInterceptor() else null
        val clientBuilder = OkHttpClient.Builder()
        if (enableQuic) {
            // With QUIC the preference order is QUIC, HTTP/2, HTTP/1.1; without it, HTTP/2 then
            // HTTP/1.1.
            clientBuilder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1)))
        } else {
           clientBuilder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)))
        }
        // Connect and read timeouts come from the SDK ClientConfiguration and the write timeout
        // from the server. Redirects are not followed. SocketAddressInterceptor is added as a
        // network interceptor, so it sees the real connection.
        clientBuilder.connectTimeout(clientConfig.getConnectionTimeout().toLong(), TimeUnit.MILLISECONDS).readTimeout(clientConfig.getSocketTimeout().toLong(), TimeUnit.MILLISECONDS).writeTimeout(
            server.writeTimeoutMillis,
            TimeUnit.MILLISECONDS
        ).dns(Dns.SYSTEM).followRedirects(false).addNetworkInterceptor(SocketAddressInterceptor()
        )
        if (interceptor != null) {
            // As an application interceptor it wraps the whole call, retries and redirects
            // included.
            clientBuilder.addInterceptor(interceptor)
        }
        if (clientConfig.getTrustManager() != null) {
            // The TLS context is created only if none exists yet; init with null key managers and
            // null SecureRandom uses the JSSE defaults.
            if (sslContext == null) {
                val trustManagers = arrayOf<TrustManager>(clientConfig.getTrustManager())
                try {
                    sslContext = SSLContext.getInstance("TLS")
                    sslContext!!.init(null, trustManagers, null)
                } catch (e: GeneralSecurityException) {
                    // Rethrown unchecked, so a TLS setup failure makes the constructor fail.
                    throw RuntimeException(e)
                }
            }
            val sslSocketFactory = sslContext!!.getSocketFactory()
            clientBuilder.sslSocketFactory(sslSocketFactory)
        }
        val okHttpClient: OkHttpClient =  clientBuilder.build()
        // The interceptor can only get the dispatcher's executor after build, since the client
        // must exist first.
        interceptor?.executorService = okHttpClient.dispatcher.executorService
        return okHttpClient
    }

    ///==============================================================================================
    /// CurlLogging
    ///==============================================================================================
    inner class CurlLog(val url: URL?) {
        var method: String? = null
        val headers = HashMap<String, String>()
        var body: String? = null
        @JvmField
        var tooLong: Boolean = false

        init {
            // A null url throws IllegalArgumentException at construction.
            requireNotNull(url) {
                "Must have a valid url"
            }
        }
    }

    /**
     * Builds "curl -X METHOD -H "k:v" ... -d 'body' url" in that order, appending values without
     * escaping.
     */
    private fun logCallInfo(logInfo: CurlLog) {

        if (logInfo.tooLong) {
            throw IllegalStateException("Invalid state, cannot create curl command")
        }

        val curlCommand = StringBuilder()

        curlCommand.append("curl")
        if (logInfo.method != null) {
            curlCommand.append(" -X ").append(logInfo.method)
        }

        // Headers come out in HashMap order, not in the request's order.
        for ((key, value) in logInfo.headers) {
            curlCommand.append(" -H \"")
            curlCommand.append(key)
            curlCommand.append(":")
            curlCommand.append(value)
            curlCommand.append("\"")
        }

        if (logInfo.body != null) {
            curlCommand.append(" -d '").append(logInfo.body).append("'")
        }

        curlCommand.append(" ").append(logInfo.url.toString())

        PuffLogger.debug(curlCommand.toString())
    }


    companion object {
        val LOG: Log = LogFactory.getLog(S3HttpClient::class.java)
    }
}
