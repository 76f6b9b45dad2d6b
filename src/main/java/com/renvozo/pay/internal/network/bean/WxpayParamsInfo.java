package com.renvozo.pay.internal.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The WeChat Pay request of an order, or the mini program that signs a WeChat subscription.
 */
public class WxpayParamsInfo implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageX;
    private String sign;
    private String miniprogram_username;
    private String miniprogram_path;
    private String pre_entrustweb_id;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    public String getMiniprogram_username() {
        return miniprogram_username;
    }

    public String getMiniprogram_path() {
        return miniprogram_path;
    }

    public String getPre_entrustweb_id() {
        return pre_entrustweb_id;
    }
}
