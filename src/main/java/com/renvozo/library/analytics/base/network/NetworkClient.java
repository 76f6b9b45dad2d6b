/*
 * Defines the HTTP contract for the analytics layer. It has one method per verb, each taking a URL
 * and, for verbs with a body, either a whole byte array or a slice with an explicit media type.
 * Each method returns an HttpResponse rather than throwing. The error-code constants classify how
 * a request failed, and HttpResponse carries the status, that classification, the message and the
 * raw body back to the caller.
 */
package com.renvozo.library.analytics.base.network;

import java.util.Arrays;

import okhttp3.MediaType;

public abstract class NetworkClient {
    public static final int DEFAULT_BUFFER_SIZE = 64;

    /**
     * 网络请求错误无错误码时返回的默认值
     */
    public static final int DEFAULT_HTTP_CODE = -1;
    /**
     * 网络请求错误原因，无错误
     */
    public static final int ERROR_CODE_NONE = 0;
    /**
     * 网络请求错误原因，未知异常
     */
    public static final int ERROR_CODE_UNKNOWN = 1;
    /**
     * 网络请求错误原因，IO异常
     */
    public static final int ERROR_CODE_IO_EXCEPTION = 2;
    /**
     * 网络请求错误原因，连接超时
     */
    public static final int ERROR_CODE_CONNECT_TIMEOUT = 3;
    /**
     * 网络请求错误原因，读超时
     */
    public static final int ERROR_CODE_READ_TIMEOUT = 4;
    /**
     * 网络请求错误原因，SSL错误
     */
    public static final int ERROR_CODE_SSL_FAIL = 5;
    /**
     * 网络请求错误原因，域名错误
     */
    public static final int ERROR_CODE_UNKNOWN_HOST = 6;
    /**
     * 网络请求错误原因，未知异常
     */
    public static final int ERROR_CODE_EXECUTE_EXCEPTION = 10;

    public abstract HttpResponse head(String url);

    public abstract HttpResponse get(String url);

    public abstract HttpResponse patch(String url, byte[] body);

    public abstract HttpResponse delete(String url, byte[] body);

    public abstract HttpResponse post(String url, byte[] body);

    public abstract HttpResponse put(String url, byte[] body);

    /**
     * The slice overloads send body[offset, offset + byteCount) with the given media type; the
     * two-argument forms above are the whole-array shorthand.
     */
    public abstract HttpResponse patch(String url, byte[] body, MediaType mediaType, int offset, int byteCount);

    public abstract HttpResponse delete(String url, byte[] body, MediaType mediaType, int offset, int byteCount);

    public abstract HttpResponse post(String url, byte[] body, MediaType mediaType, int offset, int byteCount);

    public abstract HttpResponse put(String url, byte[] body, MediaType mediaType, int offset, int byteCount);

    /**
     * Fields are package-private, so implementations in this package set them directly while
     * callers elsewhere read them through the getters.
     */
    public static class HttpResponse {
        int httpCode;
        String errorMsg;
        int errorCode;
        byte[] body;
        boolean connected;

        public byte[] getBody() {
            return body;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public boolean isConnected() {
            return connected;
        }

        @Override
        public String toString() {
            // Shows the status and the body as a decimal byte list, e.g. code=200, body=[111,
            // 107]; errorMsg, errorCode and connected are left out.
            return "HttpResponse{" + "code=" + httpCode + ", body=" + Arrays.toString(body) + '}';
        }
    }
}
