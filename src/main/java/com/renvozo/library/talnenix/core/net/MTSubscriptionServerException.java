/*
 * A checked exception for subscription server failures that carries an HTTP status code with its
 * message. Constructors that take no status store INVALID_HTTP_STATUS_CODE. The Response
 * constructor builds its message from the response's own text, request and response times,
 * headers, redirect and success flags, and TLS handshake.
 */
package com.renvozo.library.talnenix.core.net;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 网络异常。
 */
public class MTSubscriptionServerException extends Exception {

    /**
     * A status of -1 marks that no HTTP status code is available for this exception.
     */
    public static final int INVALID_HTTP_STATUS_CODE = -1;

    private final int httpStatusCode;

    /**
     * 拼接响应详情时StringBuilder的初始容量
     */
    private static final int DEFAULT_RES_DETAIL_MESSAGE_NUM = 128;

    public MTSubscriptionServerException(String message) {
        super(message);
        this.httpStatusCode = INVALID_HTTP_STATUS_CODE;
    }

    public MTSubscriptionServerException(int httpStatusCode, Response response) {
        // The message comes from a static helper because the call to super must be the first
        // statement.
        super(getDetailMessageInResponse(response));
        this.httpStatusCode = httpStatusCode;
    }

    public MTSubscriptionServerException(String message, Throwable cause) {
        super(message, cause);
        this.httpStatusCode = INVALID_HTTP_STATUS_CODE;
    }

    private static String getDetailMessageInResponse(Response response) {
        if (response != null) {
            StringBuilder resDetails = new StringBuilder(DEFAULT_RES_DETAIL_MESSAGE_NUM);
            Headers httpHeaders = response.headers();
            resDetails.append(response.toString())
                    .append("\nsentRequestAtMillis:").append(response.sentRequestAtMillis())
                    .append("\nreceivedResponseAtMillis:").append(response.receivedResponseAtMillis())
                    .append("\nheader:").append(httpHeaders)
                    .append("\nisRedirect:").append(response.isRedirect())
                    .append("\nisSuccessful:").append(response.isSuccessful())
                    .append("\nhandshake:").append(response.handshake());
            return resDetails.toString();
        } else {
            // A null response yields this fixed message instead of throwing.
            return "response is null";
        }
    }

    public MTSubscriptionServerException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * 获取Http响应状态码。
     *
     * @return HTTP响应状态码
     */
    public int getHttpStatusCode() {
        // Returns -1 when the exception was built without a status code.
        return httpStatusCode;
    }

}
