package com.renvozo.pay.internal.network.response.base;

/**
 * An envelope holding one object.
 */
public class ObjectResponse<T> extends BaseResponse {
    public T data;
}
