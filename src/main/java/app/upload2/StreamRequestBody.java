/*
 * OkHttp request body that streams an SDK HttpRequest's content from an InputStream. contentLength
 * and contentType are read from the request. writeTo copies the stream to the sink in 8192-byte
 * chunks and also copies each chunk into the client's buffer; when that buffer overflows it sets
 * tooLong on the CurlLog.
 */
package app.upload2;

import android.text.TextUtils;

import com.amazonaws.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferOverflowException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public final class StreamRequestBody extends RequestBody {
    public final S3HttpClient.CurlLog progressListener;
    public final HttpRequest request;
    public final InputStream stream;
    
    public final S3HttpClient httpClient;

    public StreamRequestBody(S3HttpClient httpClient, HttpRequest httpRequest, InputStream inputStream, S3HttpClient.CurlLog curlLog) {
        super();
        this.httpClient = httpClient;
        this.request = httpRequest;
        this.stream = inputStream;
        this.progressListener = curlLog;
    }

    @Override
    public long contentLength() throws IOException {
        // -1 tells OkHttp the length is unknown. This is used for streaming requests and when the
        // declared length is zero or negative.
        return (!this.request.isStreaming() && this.request.getContentLength() > 0) ? this.request.getContentLength() : -1;
    }

    @Override
    public MediaType contentType() {
        String mediaType = "application/octet-stream";
        // If reading the headers throws, the default type set above is kept.
        try {
            mediaType = this.request.getHeaders().get("Content-Type");
        } catch (Throwable th) {
        }
        // isEmpty covers both a missing header (null) and an empty value.
        if (TextUtils.isEmpty(mediaType)) {
            mediaType = "application/octet-stream";
        }
        return MediaType.get(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] bytes = new byte[8192];
        // A null stream writes an empty body; otherwise the loop ends at end of stream (-1).
        while (this.stream != null) {
            int read = this.stream.read(bytes);
            if (read == -1) {
                return;
            }
            // Keep a copy of the body in the client's buffer; flag the log once it overflows
            try {
                if (this.httpClient.buffer != null) {
                    this.httpClient.buffer.put(bytes, 0, read);
                }
            } catch (BufferOverflowException e) {
                if (this.progressListener != null) {
                    this.progressListener.tooLong = true;
                }
            }
            // The chunk is still written to the sink after an overflow, so the upload goes on;
            // only the buffered copy lacks that chunk.
            sink.write(bytes, 0, read);
        }
    }
}
