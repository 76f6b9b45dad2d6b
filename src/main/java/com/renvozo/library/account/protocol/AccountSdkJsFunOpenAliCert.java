/*
 * Handles a web page's request to open the certification screen. process reads a handler code from
 * the URI, then gets a data string from one of two places: the JSON parameter payload delivered
 * through AccountSdkMTScript when the script reports a handler code, or the URI query otherwise.
 * Both paths end in openAliCert. That method builds an explicit intent for
 * AccountSdkAliCertWebActivity, hands it to the IDealCallback, then posts an
 * AccountSdkOpenCertEvent. If any of those steps throws, the page gets a bridge message with
 * support: 0 instead.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.event.AccountSdkOpenCertEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/************************************
 * Web调用客户端实人认证
 ************************************/
public class AccountSdkJsFunOpenAliCert extends AccountSdkJsFunDeal {

    private static final String PARAM_HANDLER = "handler";
    private static final String PARAM_DATA = "data";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        // The intent built in openAliCert needs the activity's package name, so a request without
        // an activity is refused with false before anything is parsed.
        if (activity == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d(">>> AccountSdkJsFunOpenAliCert fail! activity is null ");
            }
            return false;
        }
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        final boolean hasHandlerCode = script.hasHandlerCode();
        final String handlerCode = getParam(uri, PARAM_HANDLER);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d(">>> AccountSdkJsFunOpenAliCert handle code :" + handlerCode + ", hasHandlerCode ?" + hasHandlerCode);
        }
        if (hasHandlerCode) {
            script.processParams(script.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                }

                @Override
                public void notify(String param) {
                    String data = null;
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        data = jsonObject.optString(PARAM_DATA);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    } finally {
                        AccountSdkLog.d(">>> AccountSdkJsFunOpenAliCert[0x01] notify data:" + data);
                        openAliCert(activity, webView, handlerCode, data);
                    }
                }
            });
        } else {
            String data = getParam(uri, PARAM_DATA);
            AccountSdkLog.d(">>> AccountSdkJsFunOpenAliCert[0x02] notify data:" + data);
            openAliCert(activity, webView, handlerCode, data);
        }
        return true;
    }

    private void openAliCert(Activity activity, CommonWebView webView, final String handlerCode, String data) {
        final IDealCallback iDealCallback = getIDealCallback();
        try {
            Intent intent = new Intent();
            // The component uses the embedding app's own package name, so the activity has to be
            // declared in that app's manifest for the explicit intent to resolve.
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.renvozo.library.account.aliyunverify.AccountSdkAliCertWebActivity"));
            intent.putExtra("handle_code", handlerCode);
            intent.putExtra("data", data);
            iDealCallback.handleIntent(intent);

            // The event is posted only after handleIntent returns normally; if it throws, control
            // jumps to the fallback reply and no event is posted.
            EventBus.getDefault().post(new AccountSdkOpenCertEvent(activity, webView, handlerCode, data));

        } catch (Exception e) {
            // Reached on any exception above, a null callback included. The reply is posted to the
            // web view so that evaluateJavascript runs on the view's own thread.
            final String callbackData = getCallbackJsData(handlerCode);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(callbackData, null);
                }
            });
        }
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * For handler code 42 this gives javascript:WebviewJsBridge.postMessage({handler: 42,support:
     * 0}); support 0 tells the page the request could not be served.
     */
    private String getCallbackJsData(String handlerCode) {
        return "javascript:" + "WebviewJsBridge.postMessage(" + "{handler: " + (TextUtils.isEmpty(handlerCode) ? "" : toJsValue(handlerCode)) + ",support: 0" + "});";
    }

    /**
     * Numbers stay bare and anything else becomes a quoted JSON string. For example, "007" gives 7
     * and "a1" gives "a1" in quotes. A value too large for a long also fails parseLong and is
     * quoted.
     */
    private static String toJsValue(String value) {
        try {
            return String.valueOf(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return JSONObject.quote(value);
        }
    }

    /**
     * Serves only as the type argument of JsonParamCallback; notify reads the payload from raw
     * JSON instead.
     */
    public static class Model implements UnProguard {

    }
}
