package com.renvozo.pay.internal.network.response.base;

import java.util.List;

/**
 * An envelope holding a list.
 */
public class ArrayResponse<T> extends BaseResponse {
    public List<T> data;
}
