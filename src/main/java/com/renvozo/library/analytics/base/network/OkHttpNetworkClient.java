/*
 * Implements NetworkClient over a caller-supplied OkHttpClient, running each request synchronously
 * on the calling thread. Every verb builds a Request. Body-carrying verbs first replace a null
 * body with an empty array and bounds-check the slice, and any failure while building is caught
 * and turned into a generic error response. Built requests go through execute, which records the
 * status and body of a completed exchange or maps the thrown exception to an error code and
 * message. Callers therefore inspect the returned HttpResponse instead of catching exceptions.
 */
package com.renvozo.library.analytics.base.network;


import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpNetworkClient extends NetworkClient {
    public static final MediaType OCTET_STREAM;
    private final OkHttpClient httpClient;

    static {
        // Resolves to text/plain, the type the two-argument body overloads send with.
        OCTET_STREAM = MediaType.get("text/plain");
    }

    /**
     * The given client is kept as is, so its timeouts and interceptors apply to every request made
     * through this instance.
     */
    public OkHttpNetworkClient(OkHttpClient client) {
        httpClient = client;
    }

    private HttpResponse execute(Request request) {
        HttpResponse httpResponse = new HttpResponse();
        // Preset so a failure before any response arrives leaves httpCode at -1.
        httpResponse.httpCode = DEFAULT_HTTP_CODE;
        try {
            final Response response = httpClient.newCall(request).execute();
            httpResponse.connected = true;
            httpResponse.httpCode = response.code();
            // Any 2xx counts as success: 204 / 100 = 2 gives ERROR_CODE_NONE, while 302 or 404
            // give 3 or 4 and so ERROR_CODE_UNKNOWN.
            httpResponse.errorCode = (httpResponse.httpCode / 100) == 2 ? ERROR_CODE_NONE : ERROR_CODE_UNKNOWN;
            // If reading the body throws, the catch sets an error code, but connected and httpCode
            // keep the values already set above.
            httpResponse.body = response.body().bytes();
        } catch (Throwable throwable) {
            String message = throwable.toString();
            BaseLog.w("OkHttpNetworkClient", message);
            // The specific IOException subtypes are tested before the IOException branch so they
            // keep their own codes; only the first three branches set connected to false, and a
            // ConnectException is reported as ERROR_CODE_CONNECT_TIMEOUT.
            if (throwable instanceof ConnectException) {
                httpResponse.connected = false;
                httpResponse.errorCode = ERROR_CODE_CONNECT_TIMEOUT;
            } else if (throwable instanceof SSLHandshakeException) {
                httpResponse.connected = false;
                httpResponse.errorCode = ERROR_CODE_SSL_FAIL;
            } else if (throwable instanceof UnknownHostException) {
                httpResponse.connected = false;
                httpResponse.errorCode = ERROR_CODE_UNKNOWN_HOST;
            } else if (throwable instanceof SocketTimeoutException) {
                httpResponse.errorCode = ERROR_CODE_READ_TIMEOUT;
            } else if (throwable instanceof IOException) {
                httpResponse.errorCode = ERROR_CODE_IO_EXCEPTION;
            } else {
                httpResponse.errorCode = ERROR_CODE_EXECUTE_EXCEPTION;
            }

            // The message is the throwable's toString, class name plus detail, the same text
            // logged above.
            httpResponse.errorMsg = message;
        }
        return httpResponse;
    }

    @Override
    public HttpResponse delete(String url, byte[] body) {
        // body must be non-null here, since body.length is read before the slice overload can
        // replace null; the whole array goes out as text/plain.
        return delete(url, body, OCTET_STREAM, 0, body.length);
    }

    @Override
    public HttpResponse get(String url) {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // GET takes a null body; an invalid URL makes url() throw, and the catch returns
            // createErrorResponse instead of propagating.
            requestBuilder.method("GET", null);

            return execute(requestBuilder.build());
        } catch (Throwable throwable) {
            BaseLog.i("okhnc", throwable + "");
            return createErrorResponse();
        }
    }

    @Override
    public HttpResponse head(String url) {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("HEAD", null);

            return execute(requestBuilder.build());
        } catch (Throwable throwable) {
            BaseLog.i("okhnc", throwable + "");
            return createErrorResponse();
        }
    }

    @Override
    public HttpResponse patch(String url, byte[] body) {
        return patch(url, body, OCTET_STREAM, 0, body.length);
    }

    @Override
    public HttpResponse post(String url, byte[] body) {
        return post(url, body, OCTET_STREAM, 0, body.length);
    }

    @Override
    public HttpResponse put(String url, byte[] body) {
        return put(url, body, OCTET_STREAM, 0, body.length);
    }

    @Override
    public HttpResponse delete(String url, byte[] body, MediaType mediaType, int offset, int byteCount) {
        // A null body becomes zero-length, so offset 0 with byteCount 0 sends an empty body.
        if (body == null) {
            body = new byte[0];
        }
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // Throws unless offset and byteCount are non-negative and offset + byteCount <=
            // body.length; for length 10, offset 4 and byteCount 8 give 12 > 10, so nothing is
            // sent and createErrorResponse is returned.
            java.util.Objects.checkFromIndexSize(offset, byteCount, body.length);
            requestBuilder.method("DELETE", okhttp3.RequestBody.create(body, mediaType, offset, byteCount));

            return execute(requestBuilder.build());
        } catch (Throwable throwable) {
            BaseLog.i("okhnc", throwable + "");
            return createErrorResponse();
        }
    }

    @Override
    public HttpResponse patch(String url, byte[] body, MediaType mediaType, int offset, int byteCount) {
        if (body == null) {
            body = new byte[0];
        }
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            java.util.Objects.checkFromIndexSize(offset, byteCount, body.length);
            requestBuilder.method("PATCH", okhttp3.RequestBody.create(body, mediaType, offset, byteCount));

            return execute(requestBuilder.build());
        } catch (Throwable throwable) {
            BaseLog.i("okhnc", throwable + "");
            return createErrorResponse();
        }
    }

    @Override
    public HttpResponse post(String url, byte[] body, MediaType mediaType, int offset, int byteCount) {
        if (body == null) {
            body = new byte[0];
        }
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            java.util.Objects.checkFromIndexSize(offset, byteCount, body.length);
            requestBuilder.method("POST", okhttp3.RequestBody.create(body, mediaType, offset, byteCount));

            return execute(requestBuilder.build());
        } catch (Throwable throwable) {
            BaseLog.i("okhnc", throwable + "");
            return createErrorResponse();
        }
    }

    @Override
    public HttpResponse put(String url, byte[] body, MediaType mediaType, int offset, int byteCount) {
        if (body == null) {
            body = new byte[0];
        }
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            java.util.Objects.checkFromIndexSize(offset, byteCount, body.length);
            requestBuilder.method("PUT", okhttp3.RequestBody.create(body, mediaType, offset, byteCount));

            return execute(requestBuilder.build());
        } catch (Throwable throwable) {
            BaseLog.i("okhnc", throwable + "");
            return createErrorResponse();
        }
    }

    /**
     * Result when a request cannot be built: connected false, httpCode 1, errorCode left at the
     * int default 0, body and errorMsg null.
     */
    private HttpResponse createErrorResponse() {
        final HttpResponse httpResponse = new HttpResponse();
        httpResponse.httpCode = ERROR_CODE_UNKNOWN;
        httpResponse.connected = false;
        return httpResponse;
    }
}
