/*
 * Opens the native bind-phone screen when the page asks for it, and builds the javascript:
 * messages that return the result to the page. process works out which handler code to use and
 * then hands an intent for the screen to the registered callback. The two static builders take
 * that handler back from the result intent's handle_code extra and wrap phone fields in a
 * WebviewJsBridge.postMessage call.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseCommandScript;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开绑定手机页面
 *
 */
public class AccountSdkJsFunBindPhone extends AccountSdkJsFunDeal {

    private static final String PARAM_HANDLER = "handler";
    private static final String FROM = "from";

    public static class Model implements UnProguard {
    }

    /**
     * 返回js所需要的数据
     */
    public static String getJsScriptResult(Intent intent, String phone_cc, String phone) {
        // The map keys become the JSON field names in the data part of the message. The phone
        // values come from the arguments, not from the intent.
        Map<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("phone_cc", phone_cc);
        return "javascript:WebviewJsBridge.postMessage({"
                + "handler: " + toJsHandler(intent.getStringExtra("handle_code")) + ", data:" + AccountSdkJsonUtil.toJson(maps) + "});";
    }

    /**
     * 返回的js脚本
     */
    public static String getAssocJsScriptResult(Intent intent, String assocPhoneCC, String assocPhone, String assocUid) {
        Map<String, String> maps = new HashMap<>();
        maps.put("assoc_phone_cc", assocPhoneCC);
        maps.put("assoc_phone", assocPhone);
        maps.put("assoc_uid", assocUid);
        return "javascript:WebviewJsBridge.postMessage({"
                + "handler: " + toJsHandler(intent.getStringExtra("handle_code")) + ", data:" + AccountSdkJsonUtil.toJson(maps) + "});";
    }

    private static String toJsHandler(String code) {
        if (code == null) {
            return "null";
        }
        if (code.matches("-?\\d+")) {
            return code;
        }
        return JSONObject.quote(code).replace("%", "\\u0025");
    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, final Activity activity, CommonWebView webView) {
        // Without an activity, no intent can be built, so the command is reported as unhandled.
        if (activity == null) {
            return false;
        }
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        boolean hasHandlerCode = script.hasHandlerCode();
        String handlerCode = script.getHandlerCode();
        String queryHandlerCode = getParam(uri, PARAM_HANDLER);
        // The handler code from the script bridge takes precedence, and the query handler is used
        // only when the bridge value is empty. For example, a bridge code of "" with ?handler=7
        // gives 7.
        String finalHandleCode = TextUtils.isEmpty(handlerCode) ? queryHandlerCode : handlerCode;
        AccountSdkLog.d("AccountSdkJsFunBindPhone#process"
                + " hasHandlerCode=" + hasHandlerCode
                + ", scriptHandlerCode=" + handlerCode
                + ", queryHandlerCode=" + queryHandlerCode
                + ", finalHandlerCode=" + finalHandleCode
                + ", uri=" + uri);
        // 是否是通过WebView.postMessage的方式传递参数
        if (hasHandlerCode) {
            // With a handler code, opening the screen waits until the bridge delivers the message.
            // The payload itself is ignored, and any failure is only logged as a warning.
            BaseCommandScript.JsonParamCallback<Model> paramCallback = script.new JsonParamCallback<Model>(Model.class) {

                @Override
                public void onReceiveValue(Model value) {

                }

                @Override
                public void notify(String str) {
                    try {
                        dealJsWithAction(activity, finalHandleCode);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }

                }
            };
            script.processParams(paramCallback);
        } else {
            dealJsWithAction(activity, finalHandleCode);
        }
        return true;
    }

    private void dealJsWithAction(Activity activity, final String handleCode) {
        final IDealCallback callback = getIDealCallback();
        AccountSdkLog.d("AccountSdkJsFunBindPhone#dealJsWithAction handleCode=" + handleCode
                + ", callback=" + callback);
        // With no callback registered, nothing opens, but process still returns true. The chosen
        // handler code goes into the intent so the result messages above can read it back.
        if (callback != null) {
            Intent intent = MTAccount.getBindPhoneIntent(activity, BindUIMode.CANCEL_AND_BIND, handleCode);
            callback.handleIntent(intent);
        }
    }

    @Override
    public void afterProcess(Uri uri) {

    }


}
