/*
 * Defines the common base for handlers of commands sent from the account web page. It holds a set
 * of command-name constants, a callback interface through which a handler reaches the hosting
 * screen, and three abstract steps (preProcess, process, afterProcess) that each subclass fills
 * in. The callback is held only through a weak reference, so a handler does not keep the host
 * alive. getIDealCallback returns null once the host is collected or unBundIDealCallback has
 * cleared it. getParam reads query parameters from the command URI and tolerates a null URI.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public abstract class AccountSdkJsFunDeal {
    public final static String JS_HOST_LOGOUT = "accountLogout";
    public final static String JS_HOST_RELOGIN = "accountRelogin";
    public final static String JS_HOST_ACCOUNT_UPDATE = "accountUpdateAccountList";
    public final static String JS_HOST_ACCOUNT_SWITCH = "accountSetTitleBarRightButton";
    public final static String JS_HOST_CLOSE_WEBVIEW = "accountCloseWebView";
    public final static String JS_HOST_WEBVIEW_TITLE = "accountSetWebViewTitle";
    public final static String JS_HOST_REFRESH_TOKEN = "accountRefreshAccessToken";

    /**
     *
     * 选择地址
     */
    public final static String JS_HOST_SELECT_ADDRESS = "accountSelectAddress";

    /**
     *
     * 获取行政区
     * 省市区
     */
    public final static String JS_HOST_SELECT_REGION = "accountSelectRegion";
    public final static String JS_HOST_LOGIN_AUTH = "accountLoginAuth";
    public final static String JS_HOST_LOGIN_CONNECTED = "accountLoginConnect";

    public final static String JS_ACCOUNT_LOGIN = "accountLogin";
    public final static String JS_ACCOUNT_NOTICE = "accountNotice";
    public final static String JS_ACCOUNT_STATICS = "accountStat";
    public final static String JS_ACCOUNT_OPEN_WEBVIEW = "accountOpenWebView";
    public final static String JS_ACCOUNT_GET_REGISTERRESPONSE = "accountGetRegisterResponse";
    public final static String JS_ACCOUNT_LOCALSTORAGESET = "localstorageset";
    public final static String JS_ACCOUNT_REQUEST_PERMISSION = "accountRequestPermission";
    public final static String JS_OPEN_SWITCH_ACCOUNT_LIST = "accountOpenSwitchAccountList";
    public final static String JS_ACCOUNT_UNBIND_PLATFORM = "accountThirdPartyAccountUnbind";
    public final static String JS_ACCOUNT_OPEN_BIND_PHONE = "accountOpenBindPhone";
    public final static String JS_ACCOUNT_UNBIND_PHONE = "accountUnBindingPhone";
    public final static String JS_ACCOUNT_OPEN_CHANGE_PHONE = "accountOpenChangePhone";
    public final static String JS_SAFETY_VERIFIED = "accountSafetyVerified";
    public final static String JS_SAFETY_VERIFIED_SUBMITED = "accountSafetyVerifiySubmited";
    public final static String JS_SAFETY_VERIFIED_IGNORED = "accountSafetyVerifyUserIgnored";
    public final static String JS_SHOW_WEBVIEW = "accountNeedShowWebView";
    public final static String JS_BACK_CONTINE = "accountBacking";
    public final static String JS_THRID_AUTH_FAILED = "accountThirdPartyAccountAuthFailed";


    public final static String JS_ACCOUNT_OPEN_ALI_CERT = "accountOpenAlibabaCloudAuth";
    public final static String JS_ACCOUNT_READ_SHOW_WEBVIEW = "accountReadyShowWebView";

    /**
     *
     * mtcommand 协议头
     */
    public final static String SCHEME_MT_COMMAND  = "mtcommand";

    /**
     * open sdk 回调接口
     */
    public interface IDealCallback {

        void handleIntent(Intent intent);
        void doJsPostMessage(String data);
        void doKeyCodeBack();
        /**
         * The int passed to each platform login method is the action code;
         * AccountSdkJsFunLoginAuth sends 0 to 3 for login, bind, change bind and verify bind, and
         * turns an empty or unparseable action into 0.
         */
        void FaceBookLogin(int action);

        /**
         * 需要重登录
         */
        void onJsRelogin();

        /**
         * set 当前用户信息
         */
        void setAccountSwitch(String loginUser, String userName, String avatar);

        void GoogleLogin(int action);

        /**
         * set webview 标题
         * @param title 标题
         */
        void setWebViewTitle(String title);

        void HuaweiLogin(int action);

        void TaoBaoLogin(int action);

        void WeiBoLogin(int action);

        void WeiXinLogin(int action);

        void QQLogin(int action);

        void YYLogin(int action);

        /**
         * Receives the same action code plus the cn_mode value from the page's parameters, which
         * is 0 when the page omits it.
         */
        void cnCyberIdentityLogin(int action, int mode);

        /**
         * 回调选择的日期
         */
        void selectDate(String date);

		/**
         * 回调选择手机地区码
         */
        void selectCountryCallCodes(String countryCallingCodes);

        /**
         * 密码设置成功后回调
         */
        void onPasswordSetSuccess();

        /**
         * 绑定手机成功
         */
        void onBindPhoneSuccess();

        void onReadyShowWebView();

        void onThirteenCertification();
    }

    /**
     * Stays null until setIDealCallback is called; each call replaces the reference rather than
     * adding a second listener.
     */
    protected WeakReference<IDealCallback> mIDealWeakReference;

    /**
     * Returns null before any callback is set and after the referent is collected or cleared, so
     * every caller must null-check the result, as AccountSdkJsFunLoginAuth does before each
     * platform call.
     */
    public IDealCallback getIDealCallback(){
        if (mIDealWeakReference != null) {
            return mIDealWeakReference.get();
        }
        return null;
    }

    /**
     * Passing null stores an empty reference, so getIDealCallback then returns null just as in the
     * unset case.
     */
    public void setIDealCallback(IDealCallback dealListener) {
         mIDealWeakReference = new WeakReference<>(dealListener);
    }

    /**
     * Returns null for a null URI; otherwise Uri.getQueryParameter gives the decoded value of the
     * first matching key, or null when the key is absent.
     */
    public String getParam(Uri uri, String key) {
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    public abstract void preProcess(Uri uri);
    /**
     * In every handler here, preProcess and afterProcess are empty and process does the work;
     * handlers that check for a null activity return false in that case and true in every other
     * case.
     */
    public abstract boolean process(Uri uri, Activity activity, CommonWebView webView);
    public abstract void afterProcess(Uri uri);

    /**
     * Clears the referent but keeps the WeakReference object, so later getIDealCallback calls
     * return null until setIDealCallback installs a new callback.
     */
    public void unBundIDealCallback() {
        if (mIDealWeakReference != null) {
            mIDealWeakReference.clear();
        }
    }
}
