package com.renvozo.pay.internal.network;

/**
 * A refusal of the pay server: its code and message, with the HTTP status of the reply.
 */
public class ApiException extends Exception {
    public final int code;
    public final String msg;
    public final int httpCode;

    public ApiException(int code, String msg, int httpCode) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.httpCode = httpCode;
    }
}
