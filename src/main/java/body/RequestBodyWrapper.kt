package body

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * The body of a built request: writes the given body, with its type and length.
 */
class RequestBodyWrapper(private val body: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) = body.writeTo(sink)
}
