package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.utils.WebH5ModularUtils;

import java.util.HashMap;

/**
 * Runs a getproxy/postproxy request through the app's CommandScriptListener and answers the page
 * with the response, or with code 110 when there is none. A response is also kept under
 * cache_key, where localstorageget finds it.
 */
public final class RequestProxyTask implements Runnable {
    private final MTCommandRequestProxyScript script;
    private final boolean isPost;
    private final HashMap<String, String> params;
    private final HashMap<String, String> headers;
    private final ProxyResponseHolder responseHolder;
    private final String cacheKey;
    private final boolean showLoading;
    private final boolean showError;
    private final String currentUrl;

    public RequestProxyTask(MTCommandRequestProxyScript script, boolean isPost, HashMap<String, String> params,
                            HashMap<String, String> headers, ProxyResponseHolder responseHolder, String cacheKey,
                            boolean showLoading, boolean showError, String currentUrl, MTCommandRequestProxyScript.Model model) {
        this.script = script;
        this.isPost = isPost;
        this.params = params;
        this.headers = headers;
        this.responseHolder = responseHolder;
        this.cacheKey = cacheKey;
        this.showLoading = showLoading;
        this.showError = showError;
        this.currentUrl = currentUrl;
    }

    @Override
    public void run() {
        CommandScriptListener listener = script.mCommandScriptListener;
        Activity activity = script.getActivity();
        String response = null;
        if (listener != null) {
            response = isPost
                    ? listener.onDoHttpPostSyncRequest(activity, script.requestUrl, headers, params, responseHolder)
                    : listener.onDoHttpGetSyncRequest(activity, script.requestUrl, headers, responseHolder);
        }
        if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(cacheKey)) {
            WebH5ModularUtils.saveKeyValueToFile(cacheKey, response);
        }
        final String reply = TextUtils.isEmpty(response)
                ? JsScriptUtils.buildCode110Script(script.getHandlerCode())
                : JsScriptUtils.buildPostMessageScript(script.getHandlerCode(), response);
        final boolean failed = TextUtils.isEmpty(response);
        script.runOnMainThread(() -> {
            if (listener != null) {
                if (showLoading) {
                    listener.onWebViewLoadingStateChanged(activity, false);
                }
                if (failed && showError && script.getWebView() != null) {
                    listener.onRequestProxyShowError(activity, script.getWebView(), currentUrl);
                }
            }
            script.doJsPostMessage(reply);
        });
    }
}
