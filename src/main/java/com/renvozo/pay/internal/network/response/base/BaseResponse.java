package com.renvozo.pay.internal.network.response.base;

/**
 * The pay server's envelope; code 100000 is success.
 */
public class BaseResponse {
    public int code;
    public String msg;
}
