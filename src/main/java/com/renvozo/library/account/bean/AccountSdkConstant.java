/*
 * Collects relative addresses of the account web pages as strings that callers join to a base
 * address. Most actions share CLIENT_DISPATCH_PREADDRESS and differ only in the action value. A
 * few are written out in full with extra query parameters, or end in "?" or "data=" so the caller
 * can append its own value.
 */
package com.renvozo.library.account.bean;

public class AccountSdkConstant {
    /**
     * 页面跳转地址前缀
     */
    private static final String CLIENT_DISPATCH_PREADDRESS = "/index.html#/client/dispatch?action=";

    /**
     * Plain route constants have no leading slash, while those built from the dispatch prefix
     * start with one; code joining them to a base must handle both forms.
     */
    public static final String ACCOUNT_URL_ACCOUNT = "index.html#/account";
    public static final String ACCOUNT_URL_LOGIN = "index.html#/login";
    public static final String ACCOUNT_URL_LOGIN_SMS = ACCOUNT_URL_LOGIN + "/sms";
    /**
     * Expands to "/index.html#/client/dispatch?action=login".
     */
    public static final String ACCOUNT_URL_LOGIN_PARAM = CLIENT_DISPATCH_PREADDRESS + "login";
    public static final String ACCOUNT_URL_LOGIN_PROTECT_VERIFY = CLIENT_DISPATCH_PREADDRESS + "login_protect_verify";
    public static final String ACCOUNT_URL_REGITSET = "index.html#/register";
    public static final String ACCOUNT_URL_FORGET_PSW = CLIENT_DISPATCH_PREADDRESS + "forget";
    public static final String ACCOUNT_URL_FORGET_PSW_AUTO_LOGIN = CLIENT_DISPATCH_PREADDRESS + "forget_auto_login";
    /**
     * Only a hash fragment, with no index.html part.
     */
    public static final String ACCOUNT_URL_LOGIN_CONNECTED = "#/login_callback";
    public static final String ACCOUNT_URL_MODIFY_PASSWORD = CLIENT_DISPATCH_PREADDRESS + "modify_password";
    public static final String ACCOUNT_URL_SET_PASSWORD = CLIENT_DISPATCH_PREADDRESS + "set_password";
    public static final String ACCOUNT_URL_AGE_THRTEEN = CLIENT_DISPATCH_PREADDRESS + "age_13";
    public static final String ACCOUNT_URL_SERVICE_AGREEMENT = CLIENT_DISPATCH_PREADDRESS + "service_agreement";
    public static final String ACCOUNT_PROFILE = CLIENT_DISPATCH_PREADDRESS + "profile";
    public static final String ACCOUNT_PHONE_UNAVAILABLE = CLIENT_DISPATCH_PREADDRESS + "account-recovery";
    public static final String ACCOUNT_ID_AUTH = CLIENT_DISPATCH_PREADDRESS + "identity_auth";//实名认证
    public static final String ACCOUNT_VERIFY_EMAIL = CLIENT_DISPATCH_PREADDRESS + "verify_email"; //验证邮箱
    public static final String ACCOUNT_URL_CANCELLATION = CLIENT_DISPATCH_PREADDRESS + "cancellation";
    public static final String ACCOUNT_URL_PLATFORM_BIND = CLIENT_DISPATCH_PREADDRESS + "third_party_bind";
    public static final String ACCOUNT_URL_CHANGE_PHONE = CLIENT_DISPATCH_PREADDRESS + "change_phone"; //更换手机号

    /**
     * Same dispatch path as the prefix but without its leading slash.
     */
    public static final String ACCOUNT_URL_SELECT_DELIVERY_ADDRESS = "index.html#/client/dispatch?action=select_delivery_address"; //选择收货地址
    /**
     * Ends in "?" so the caller appends the whole query, action included.
     */
    public static final String ACCOUNT_URL_SAFETT_VERIFY = "index.html#/client/dispatch?";
    // 退出登录
    public static final String ACCOUNT_URL_LOGOUT = "index.html#/client/dispatch?action=cancellation&cancellation_type=all&close_webview=1";
    public static final String ACCOUNT_URL_CHANGE_PHONE_VERIFY = "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify"; //身份验证
    // 补全个人信息
    public static final String ACCOUNT_URL_COMPLETE_INFO = "index.html#/grant_client_callback?data=";
    // 绑定手机号
    public static final String ACCOUNT_URL_BINDING_PHONE = "/index.html#/client/dispatch?action=bind_phone";
}
