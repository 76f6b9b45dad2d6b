/*
 * Routes the page's third-party login request to the matching platform method of the host callback
 * and sends the platform's result back to the page. process always hands the JSON parameters to
 * the script helper, whose onReceiveValue yields a Model with type, action and cn_mode.
 * dealJsWithAction turns action into a code and picks one callback method by type. dispatchResult
 * is the return path: for bind-type actions it fires a JavaScript event with the token fields, and
 * for a plain login it moves the page to its login_callback route by setting location.hash.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebH5ModularUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkJsFunLoginAuth extends AccountSdkJsFunDeal {
    /**
     * These action codes arrive from the page as text in Model.action and come back to the page in
     * dispatchResult's action field.
     */
    public static final int ACTION_LOGIN = 0; //登录
    public static final int ACTION_BIND = 1; //绑定
    public static final int ACTION_CHANG_BIND = 2;//换绑
    public static final int ACTION_VERIFY_BIND = 3;//验证换绑

    private static final String CN_CYBER_IDENTITY = "cn_cyber_identity";
    private static final String LOGIN_TYPE = "type";
    private static final String LOGIN_ACTION = "action";
    private static final String LOGIN_GOOGLE = "google";
    private static final String LOGIN_HUAWEI = "huawei";
    private static final String LOGIN_TAOBAO = "taobao";
    private static final String LOGIN_WECHAT = "wechat";
    private static final String LOGIN_QQ = "qq";
    private static final String LOGIN_YY = "yy";
    private static final String LOGIN_WEIBO = "weibo";
    private static final String LOGIN_FACEBOOK = "facebook";
    private static final String PARAM_HANDLER = "handler";

    @Override
    public void preProcess(Uri uri) {

    }

    /**
     * Empty type, unknown type or a missing callback all end with nothing done and nothing
     * reported. Action examples: null or empty gives 0, "abc" fails parsing and gives 0, "2" gives
     * change bind; other numbers such as "7" pass through unchanged.
     */
    private void dealJsWithAction(String loginType, String action, int cnMode) {
        if (!TextUtils.isEmpty(loginType)) {
            int loginAction;
            try {
                loginAction = TextUtils.isEmpty(action) ?
                        ACTION_LOGIN : Integer.parseInt(action);
            } catch (NumberFormatException e) {
                loginAction = ACTION_LOGIN;
            }
            AccountSdkLog.d("loginAction:" + loginAction + ", loginType:" + loginType);
            AccountSdkJsFunDeal.IDealCallback dealCallback = getIDealCallback();
            // String switch matching is exact and case-sensitive, so a type of "Google" falls to
            // default.
            switch (loginType) {
                case LOGIN_FACEBOOK:
                    if (dealCallback != null) {
                        dealCallback.FaceBookLogin(loginAction);
                    }
                    break;
                case LOGIN_GOOGLE:
                    if (dealCallback != null) {
                        dealCallback.GoogleLogin(loginAction);
                    }
                    break;
                case LOGIN_HUAWEI:
                    if (dealCallback != null) {
                        dealCallback.HuaweiLogin(loginAction);
                    }
                    break;
                case LOGIN_TAOBAO:
                    if (dealCallback != null) {
                        dealCallback.TaoBaoLogin(loginAction);
                    }
                    break;
                case LOGIN_WEIBO:
                    if (dealCallback != null) {
                        dealCallback.WeiBoLogin(loginAction);
                    }
                    break;
                case LOGIN_WECHAT:

                    if (dealCallback != null) {
                        dealCallback.WeiXinLogin(loginAction);
                    }
                    break;
                case LOGIN_QQ:
                    if (dealCallback != null) {
                        dealCallback.QQLogin(loginAction);
                    }
                    break;
                case LOGIN_YY:
                    if (dealCallback != null) {
                        dealCallback.YYLogin(loginAction);
                    }
                    break;
                // This is the only platform that also receives cnMode.
                case CN_CYBER_IDENTITY:
                    if (dealCallback != null) {
                        dealCallback.cnCyberIdentityLogin(loginAction, cnMode);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        mtScript.hasHandlerCode();
        // Only onReceiveValue is overridden, so dispatch depends on the typed Model, and a null
        // model is ignored.
        AccountSdkMTScript.JsonParamCallback<Model> callback = mtScript.new JsonParamCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                if (model == null) {
                    return;
                }
                dealJsWithAction(model.type, model.action,model.cnMode);
            }

        };
        mtScript.processParams(callback);
        return true;
    }


    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String type;
        public String action;
        /**
         * SerializedName maps the JSON key cn_mode onto cnMode; when the key is absent the int
         * keeps its default 0.
         */
        @SerializedName("cn_mode")
        public int cnMode;
    }

    /**
     * 响应登陆后webview返回回调
     */
    public static void dispatchResult(CommonWebView webView, int action, PlatformToken platformToken, AccountSdkPlatform accountSdkPlatform, JSONObject jsonObject) {
        // Any action other than ACTION_LOGIN, including values outside 0 to 3, takes the event
        // path; only ACTION_LOGIN navigates the page.
        if (action != ACTION_LOGIN) {
            if (jsonObject == null) {
                // A null jsonObject is replaced; otherwise the caller's object is filled in place
                // and keeps any keys it already had.
                jsonObject = new JSONObject();
            }
            try {
                jsonObject.put("action", action);
                // platformToken and accountSdkPlatform are dereferenced here and in the login
                // branch, and only JSONException is caught, so both must be non-null.
                jsonObject.put("platform", accountSdkPlatform.getValue());
                if (!TextUtils.isEmpty(platformToken.getAccessToken())) {
                    jsonObject.put("external_token", platformToken.getAccessToken());
                }

                if (!TextUtils.isEmpty(platformToken.getExpiresIn())) {
                    jsonObject.put("expires_in", platformToken.getExpiresIn());
                }

                if (!TextUtils.isEmpty(platformToken.getRefreshToken())) {
                    jsonObject.put("refresh_token", platformToken.getRefreshToken());
                }

                // cn_mode is always written, while the token fields and cn_biz_seq are added only
                // when non-empty.
                jsonObject.put("cn_mode", platformToken.getCnMode());
                if (!TextUtils.isEmpty(platformToken.getCnBizSeq())) {
                    jsonObject.put("cn_biz_seq", platformToken.getCnBizSeq());
                }
                // The page receives an event named _account_third_party_callback_dispatch_ whose
                // payload is the object, for example
                // {"action":1,"platform":...,"external_token":...}.
                webView.evaluateJavascript("javascript:WebviewJsBridge.dispatchEvent('_account_third_party_callback_dispatch_', " + jsonObject + ");", null);
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        } else {
            String url = AccountSdkWebViewActivity.getDevUrl();
            if (TextUtils.isEmpty(url)) {
                url = "file://" + WebH5ModularUtils.getModularFilePath(MTAccount.getLocalH5ModuleName(), MTAccount.getLocalH5Index());
            }
            // Each token value is URI-encoded, so an & or = inside a token cannot split the query;
            // the platform value is appended without encoding.
            String param = "external_token=" + Uri.encode(platformToken.getAccessToken()) +
                    "&refresh_token=" + Uri.encode(platformToken.getRefreshToken()) +
                    "&expires_in=" + Uri.encode(platformToken.getExpiresIn()) + "&platform=" + accountSdkPlatform.getValue();
            try {
                URL url1 = new URL(url + "#/login_callback?" + param);
                String ref = url1.getRef();
                String script = "location.hash='" + (ref != null ? ref : "") + "'";
                AccountSdkLog.d("execute hash jump: " + script);
                webView.evaluateJavascript(script, null);
            } catch (MalformedURLException e) {
                AccountSdkLog.e(e.toString(), e);
            }

        }
    }
}
