/*
 * Interceptor that proceeds with the request, then, for requests carrying an
 * UploadRequestBase.RequestTag, stores the connection's remote socket address on that tag. It then
 * returns the response or rethrows the IOException. A CancelledException also cancels the whole
 * call.
 */
package app.upload2

import app.log2.PuffLogger
import com.renvozo.puff.uploader.library.error.CancelledException
import java.io.IOException
import java.net.Socket
import okhttp3.Interceptor
import okhttp3.Response
import upload.client.UploadRequestBase

class SocketAddressInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.currentTimeMillis()
        var response: Response? = null
        var ex: IOException? = null
        try {
            response = chain.proceed(chain.request())
        } catch (e: IOException) {
            if (e is CancelledException) {
                // This cancels the entire Call, not just the current attempt.
                chain.call().cancel()
            }
            ex = e
        }
        val end = System.currentTimeMillis()

        // Only requests tagged with a RequestTag get the address. A socket that can't be read
        // is logged, not thrown.
        val tag = chain.request().tag(Any::class.java) as UploadRequestBase.RequestTag?
        if (tag != null) {
            val address = try {
                // chain.connection() is non-null only in network interceptors; a null makes !!
                // throw, which is caught and logged and leaves an empty address.
                val socket: Socket = chain.connection()!!.socket()
                socket.remoteSocketAddress.toString()
            } catch (e: Exception) {
                PuffLogger.warn(e)
                ""
            }
            tag.address = address
        }
        // The address is stored even for a failed request, before the exception is rethrown.
        if (ex != null) {
            throw ex
        }
        return response!!
    }
}
