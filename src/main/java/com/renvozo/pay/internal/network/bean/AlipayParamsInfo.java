package com.renvozo.pay.internal.network.bean;

import java.io.Serializable;

/**
 * The signed order string the Alipay SDK pays.
 */
public class AlipayParamsInfo implements Serializable {
    private String alipay_content;

    public String getAlipay_content() {
        return alipay_content;
    }
}
