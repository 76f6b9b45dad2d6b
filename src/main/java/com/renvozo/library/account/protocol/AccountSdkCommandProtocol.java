/*
 * Maps the host named in a script command from the web page to the class that handles it, and
 * creates one handler per command on first use. A caller looks up the constant with setHost, then
 * asks it for its handler through getSchemeProcessor. Each constant is a single shared instance
 * for the whole process, so its handler and that handler's callback live as long as the process
 * and are shared by every web view that sends the same command. clearCallBack detaches the
 * callbacks of all handlers created so far but keeps the handlers themselves.
 */
package com.renvozo.library.account.protocol;

import com.renvozo.library.account.util.AccountSdkLog;

public enum AccountSdkCommandProtocol {

    /**
     * 登录成功的协议通知
     */
    LOGIN_AUTHORIZATION("accountLoginAuth", AccountSdkJsFunLoginAuth.class),

    /**
     * 三方登录验证的协议 <pre>
     *     非国内用户-在与各大社交平台建立连接成功后，一般会订阅该条协议
     */
    LOGIN_CONNECTED("accountLoginConnect", AccountSdkJsFunLoginConnected.class),

    /**
     * 设置webview的title栏信息
     */
    WEBVIEW_TITLE("accountSetWebViewTitle", AccountSdkJsFunWebViewTitle.class),

    /**
     * webview的title栏上的切换账号按钮
     */
    ACCOUNT_SWITCH("accountSetTitleBarRightButton", AccountSdkJsFunAccountSwitch.class),

    /**
     * 关闭webview
     */
    LOGIN_CLOSE_WEBVIEW("accountCloseWebView", AccountSdkJsFunCloseWebView.class),

    /**
     * 用户退出登录的协议
     */
    LOGOUT("accountLogout", AccountSdkJsFunLogout.class),

    /**
     * 根据refresh申请更换的accesstoken的协议
     */
    REFRESH_TOKEN("accountRefreshAccessToken", AccountSdkJsFunRefreshToken.class),

    /**
     * 国家与地区代码
     */
    SELECT_COUNTRY_CODE("accountSelectCountryCallingCodes", AccountSdkJsFunSelectCountryCodes.class),

    /**
     * 选择国家地区
     */
    SELECT_REGION("accountSelectRegion", AccountSdkJsFunSelectRegion.class),

    /**
     * 选择地址
     */
    SELECT_ADDRESS("accountSelectAddress", AccountSdkJsFunSelectRegion.class),

    /**
     * 选择日期
     */
    SELECT_DATE("accountSelectDate", AccountSdkJsFunSelectDate.class),

    /**
     * 用于WebView要求重新登录时的Script标识
     */
    RELOGIN("accountRelogin", AccountSdkJsRelogin.class),

    /**
     * 第三方登录失败
     */
    THIRD_AUTH_FAILED("accountThirdPartyAccountAuthFailed", AccountSdkJsThirdAuthFaild.class),

    /**
     * 通知 account 需要显示 webview
     */
    SHOW_WEBVIEW("accountNeedShowWebView", AccountSdkJsShowWebview.class),

    /**
     * js 回退到 Native
     */
    JS_BACK("accountBacking", AccountSdkJsBackContinue.class),

    /**
     * 保存以往安全验证结果
     */
    SAFETY_VERIFIED("accountSafetyVerified", AccountSdkJsSafetyVerified.class),

    /**
     * 安全验证提交成功并成功绑定
     */
    SAFETY_VERIFIED_SUBMITED("accountSafetyVerifiySubmited", AccountSdkJsSafetyVerifiySubmited.class),

    /**
     * 安全验证拒绝解绑
     */
    SAFETY_VERIFIED_IGNORED("accountSafetyVerifyUserIgnored", AccountSdkJsSafetyVerifiyIgnored.class),

    /**
     * MTAccount Notice
     */
    ACCOUNT_NOTICE("accountNotice", AccountSdkJsFunAccountNotice.class),

    /**
     * 切换账号退出第三方已绑定的账号
     */
    ACCOUNT_UNBIND_PLATFORM("accountThirdPartyAccountUnbind", AccountSdkThirdPartyAccountUnbind.class),

    /**
     * 通知 Account 可以显示 webview
     */
    ACCOUNT_READY_SHOW_WEBVIEW("accountReadyShowWebView", AccountSdkJsFunReadyShowWebView.class),

    /**
     * 通过阿里云实名认证
     */
    ACCOUNT_OPEN_ALI_CERT("accountOpenAlibabaCloudAuth", AccountSdkJsFunOpenAliCert.class),

    /**
     * 登陆
     */
    ACCOUNT_LOGIN("accountLogin", AccountSdkJsFunLogin.class),

    /**
     * 打开WebView
     */
    ACCOUNT_OPEN_WEBVIEW("accountOpenWebView", AccountSdkJsFunOpenWebView.class),

    /**
     * 获取注册成功信息
     */
    ACCOUNT_GET_REGISTERRESPONSE("accountGetRegisterResponse", AccountSdkJsFunGetRegisterResponse.class),

    /**
     * 本地存储
     */
    ACCOUNT_LOCALSTORAGESET("localstorageset", AccountSdkJsFunLocalstorageset.class),
    ACCOUNT_BIND_PHONE("accountOpenBindPhone", AccountSdkJsFunBindPhone.class),
    ACCOUNT_CHANGE_PHONE("accountOpenChangePhone", AccountSdkJsFunChangePhone.class),
    ACCOUNT_UNBIND_PHONE("accountUnBindingPhone", AccountSdkJsFunUnbindPhone.class),

    JS_OPEN_SWITCH_ACCOUNT_LIST("accountOpenSwitchAccountList", AccountSdkSwitchAccount.class),

    JS_ACCOUNT_REQUEST_PERMISSION("accountRequestPermission", AccountRequestPermission.class),

    JS_ACCOUNT_REAL_PERSON_AUTH("accountRealPersonAuth", AccountRealPersonAuth.class),

    /**
     * Every host in this list differs from the others even when case is ignored, so setHost can
     * match at most one constant.
     */
    JS_ACCOUNT_STATICS("accountStat", AccountSdkJsStatics.class);


    /**
     * scheme的host
     */
    private String mHost;
    /**
     * 协议处理类型
     */
    private Class<? extends AccountSdkJsFunDeal> mSchemeProcessorCls;

    /**
     * Stays null until getSchemeProcessor first succeeds. SELECT_REGION and SELECT_ADDRESS use the
     * same class, but each constant holds its own separate instance.
     */
    private AccountSdkJsFunDeal mSchemeProcessor;

    /**
     * 构造
     *
     * @param host       - 协议host
     * @param schemeProc - 此协议处理类型，需要是 {@link AccountSdkJsFunDeal} 的子类型
     */
    AccountSdkCommandProtocol(String host,
                              Class<? extends AccountSdkJsFunDeal> schemeProc) {
        // Only stores the class here; no handler object is built until it is first requested.
        this.mHost = host;
        this.mSchemeProcessorCls = schemeProc;
    }

    /**
     * 清空call back
     */
    public static void clearCallBack() {
        // Goes over every constant, but unbindCallBack does nothing for constants whose handler
        // was never created. The handler objects stay cached, so a later getSchemeProcessor
        // returns the same object with its callback detached.
        for (AccountSdkCommandProtocol sp : values()) {
            sp.unbindCallBack();
        }
    }

    /**
     * 通过 host 获取 {@link AccountSdkCommandProtocol}
     *
     * @param host - scheme的host
     * @return {@link AccountSdkCommandProtocol}，找不到，则返回 null
     */
    public static AccountSdkCommandProtocol setHost(String host) {
        // Returns null when nothing matches, so callers must check for null before asking for the
        // handler.
        AccountSdkCommandProtocol result = null;
        for (AccountSdkCommandProtocol value : AccountSdkCommandProtocol.values()) {
            // Both sides are lower-cased before comparing, so "AccountLogout" and "accountlogout"
            // both resolve to LOGOUT. The first match in declaration order is returned.
            if (value.mHost.toLowerCase().equals(host.toLowerCase())) {
                result = value;
                break;
            }
        }
        return result;
    }

    /**
     * 获取此协议的处理对象，首次调用时创建
     *
     * @return - 处理对象
     */
    public AccountSdkJsFunDeal getSchemeProcessor() {
        // After the first successful creation, the same object is returned on every call.
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. If creation throws, the
            // error is logged and the field stays null, so this call returns null and the next
            // call tries to create the handler again.
            mSchemeProcessor = mSchemeProcessorCls.newInstance();
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
        return mSchemeProcessor;
    }

    /**
     * 取消订阅此协议的处理
     */
    public void unbindCallBack() {
        // Constants whose handler was never created have nothing to unbind.
        if (mSchemeProcessor != null) {
            mSchemeProcessor.unBundIDealCallback();
        }
    }
}
