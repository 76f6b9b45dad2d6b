package com.renvozo.webview.protocol.proxy

import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request

/**
 * 事件执行顺序：
 * 1、如果是新的连接，去 dns / connect
 * 2、requestHeaders / requestBody
 * 3、responseHeaders / responseBody
 */
object RequestMetricsListener : EventListener() {

    /**
     * Keyed by Call. An entry stays until removeTimings is called, so every finished call must be
     * removed or the map keeps growing.
     */
    private val callTimings = HashMap<Call, Timings>()

    /**
     * Map reads and writes are guarded by the object monitor through getOrCreateTimings and
     * removeTimings, because callbacks may come from different threads.
     */
    @Synchronized
    override fun callStart(call: Call) {
        getOrCreateTimings(call).fetchStart = System.currentTimeMillis()
    }

    /**
     * DNS, connect and TLS events fire only when a new connection is made. With a pooled
     * connection, those fields stay null.
     */
    override fun dnsStart(call: Call, domainName: String) {
        getOrCreateTimings(call).domainLookupStart = System.currentTimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        getOrCreateTimings(call).domainLookupEnd = System.currentTimeMillis()
    }

    override fun secureConnectStart(call: Call) {
        getOrCreateTimings(call).secureConnectionStart = System.currentTimeMillis()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        getOrCreateTimings(call).secureConnectionEnd = System.currentTimeMillis()
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        getOrCreateTimings(call).connectStart = System.currentTimeMillis()
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        // A failed attempt also stamps connectEnd. A retry then overwrites connectStart and
        // connectEnd with the later attempt.
        getOrCreateTimings(call).connectEnd = System.currentTimeMillis()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        getOrCreateTimings(call).connectEnd = System.currentTimeMillis()
    }

    override fun requestHeadersStart(call: Call) {
        getOrCreateTimings(call).requestStart = System.currentTimeMillis()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        // The count is 0 until requestBodyEnd reports the body size, and it stays 0 for requests
        // without a body. requestBodyEnd also moves requestEnd later.
        getOrCreateTimings(call).requestEnd = System.currentTimeMillis()
        getOrCreateTimings(call).sendBytesCount = 0L
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        getOrCreateTimings(call).requestEnd = System.currentTimeMillis()
        getOrCreateTimings(call).sendBytesCount = byteCount
    }

    override fun responseHeadersStart(call: Call) {
        getOrCreateTimings(call).responseStart = System.currentTimeMillis()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        // responseEnd and receivedBytesCount are set only when the response body ends. Otherwise
        // they stay null.
        getOrCreateTimings(call).responseEnd = System.currentTimeMillis()
        getOrCreateTimings(call).receivedBytesCount = byteCount
    }

    @Synchronized
    fun getOrCreateTimings(call: Call): Timings {
        // An entry is created and stored on first access, so any callback can be the first one
        // seen for a call.
        return callTimings[call] ?: Timings().apply {
            callTimings[call] = this
        }
    }

    @Synchronized
    fun removeTimings(call: Call): Timings = callTimings.remove(call) ?: Timings()

    /**
     * Times are epoch milliseconds from System.currentTimeMillis, and null means the event was not
     * seen. JSON names equal the field names.
     */
    class Timings {
        /**
         * The time immediately before the user or application agent starts to fetch the resource.
         */
        @SerializedName("fetchStart")
        var fetchStart: Long? = null
        /**
         * The time immediately before the user agent starts establishing the connection to the server to
         * retrieve the resource.
         */
        @SerializedName("connectStart")
        var connectStart: Long? = null
        /**
         * The time immediately after the user agent finishes establishing the connection to the server to
         * retrieve the resource.
         */
        @SerializedName("connectEnd")
        var connectEnd: Long? = null
        /**
         * The time immediately before the user agent starts the domain name lookup for the resource.
         */
        @SerializedName("domainLookupStart")
        var domainLookupStart: Long? = null
        /**
         * The time immediately after the user agent finishes the domain name lookup for the resource.
         */
        @SerializedName("domainLookupEnd")
        var domainLookupEnd: Long? = null
        /**
         * The time before the handshake process to secure the current connection started
         */
        @SerializedName("secureConnectionStart")
        var secureConnectionStart: Long? = null
        /**
         * The time immediately before the handshake process to secure the current connection ends
         */
        @SerializedName("secureConnectionEnd")
        var secureConnectionEnd: Long? = null
        /**
         * The time immediately before the user agent starts requesting the resource from the server,
         * or from relevant application caches.
         */
        @SerializedName("requestStart")
        var requestStart: Long? = null
        /**
         * The time immediately after the user agent finishes requesting the resource from the server,
         * or from relevant application caches.
         */
        @SerializedName("requestEnd")
        var requestEnd: Long? = null
        /**
         * The time immediately after the user agent receives the first byte of the response from the
         * server, or from relevant application caches.
         */
        @SerializedName("responseStart")
        var responseStart: Long? = null
        /**
         * The time immediately after the user agent receives the last byte of the resource or the
         * immediately before the transport connection is closed, whichever comes first.
         */
        @SerializedName("responseEnd")
        var responseEnd: Long? = null
        /**
         * @see EventListener.requestBodyEnd
         */
        @SerializedName("sendBytesCount")
        var sendBytesCount: Long? = null
        /**
         * @see EventListener.responseBodyEnd
         */
        @SerializedName("receivedBytesCount")
        var receivedBytesCount: Long? = null
    }
}
