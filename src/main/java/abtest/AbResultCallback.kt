/*
 * Receives either a raw A/B response or an error from a request.
 */
package abtest

interface AbResultCallback {

    fun onResponse(response: AbResponse)

    fun onError(error: Throwable)

    class AbResponse(@JvmField val code: Int, @JvmField val body: ByteArray?, @JvmField val aesIv: ByteArray, @JvmField val clearFlagged: Boolean)

}
