/*
 * Serializable carrier for a phone verification step. It holds the phone number and its country
 * code, a source type from CheckPhoneRegisterFrom, login data, platform, and account name, id and
 * password. Most fields are plain getter/setter pairs. getPhoneEncode and getType are derived on
 * each call from phoneNum and from, instead of being stored.
 */
package com.renvozo.library.account.bean;

import com.renvozo.library.account.statistics.from.CheckPhoneRegisterFrom;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;

import java.io.Serializable;

public class AccountSdkVerifyPhoneDataBean implements Serializable {

    /**
     * 手机号
     */
    private String phoneNum;
    /**
     * 手机号国际区号
     */
    private String phoneCC;
    /**
     * 类型
     */
    @CheckPhoneRegisterFrom
    private int from;
    /**
     * 登录数据
     */
    private String loginData;

    /**
     * 平台
     */
    private String platform;

    /**
     * 账户名
     */
    private String accountName;

    /**
     * 账户id
     */
    private String accountId;

    /**
     * 密码
     */
    private String pwd;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneCC() {
        return phoneCC;
    }

    public void setPhoneCC(String phoneCC) {
        this.phoneCC = phoneCC;
    }

    @CheckPhoneRegisterFrom
    public int getFrom() {
        return from;
    }

    /**
     * 设置来源类型
     *
     * @param from 类型参考 {@link CheckPhoneRegisterFrom}
     */
    public void setFrom(@CheckPhoneRegisterFrom int from) {
        this.from = from;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Recomputed from phoneNum on every call through AccountSdkLoginQuickUtil, so it follows later
     * setPhoneNum changes.
     */
    public String getPhoneEncode() {
        return AccountSdkLoginQuickUtil.getPhoneEncode(phoneNum);
    }

    /**
     * Only a from value of exactly 1 yields "register". Every other value, including the default 0
     * when setFrom was never called, yields "verification".
     */
    public String getType() {
        if (this.from == 1) {
            return "register";
        } else {
            return "verification";
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
