/*
 * Proxies a network request for the page. The handler gets a Model from the base class or through
 * notify, which parses a raw JSON string. The protocol uri's host selects POST or GET and whether
 * a whitelist check applies. Data becomes form params for POST or a query string for GET, and
 * headers are parsed. Loading is optionally signalled, and everything goes to a RequestProxyTask
 * run through KotlinKtx.executeRunnable. Any failed check returns early with only a log entry.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 代理调用：解析页面传入的 url、data、headers 等参数后交由后台任务处理
 */
public final class MTCommandRequestProxyScript extends BaseCommandScript {
    /**
     * The address finally requested: result.url, plus the encoded query string for GET; kept on
     * the script, which the task receives.
     */
    public String requestUrl;

    public MTCommandRequestProxyScript(Activity activity, CommonWebView mCommonWebView, Uri uri) {
        super(activity, mCommonWebView, uri);
    }

    /**
     * data and headers are JSON object strings; cache_key, show_loading and show_error are passed
     * on to the task, and timeoutInterval travels inside the model given to it.
     */
    public static class Model implements UnProguard {
        public String data;
        public String url;
        public String cache_key;
        public boolean show_loading;
        public boolean show_error;
        public String headers;//请求头，JSON 字符串
        public int timeoutInterval;//超时时间

        @Override
        public String toString() {
            return "Model{" +
                    "data='" + data + '\'' +
                    ", url='" + url + '\'' +
                    ", cache_key='" + cache_key + '\'' +
                    ", show_loading=" + show_loading +
                    ", show_error=" + show_error +
                    ", headers='" + headers + '\'' +
                    ", timeoutInterval=" + timeoutInterval +
                    '}';
        }
    }

    /**
     * 是否需要做时间间隔拦截
     */
    @Override
    public final boolean isNeedProcessInterval() {
        // Returning false exempts proxy requests from the interval check.
        return false;
    }

    @Override
    public final boolean execute() {
        requestParams(new ProxyRequestHandler());
        return true;
    }

    public final class ProxyRequestHandler extends JsonParamCallback<Model> {

        public ProxyRequestHandler() {
            super(Model.class);
        }

        @Override
        public final void onReceiveValue(Model result) {
            WebViewUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "onReceiveValue:" + result);

            Uri localUri = getProtocolUri();
            if (localUri == null) {
                WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "uri == null , return");
                return;
            }
            String scheme = localUri.getHost();

            // Host mapping, ignoring case: postproxy is a plain POST, mtpostproxy a whitelisted
            // POST, mtgetproxy a whitelisted GET, and any other host a plain GET.
            boolean isPOST = "postproxy".equalsIgnoreCase(scheme) || "mtpostproxy".equalsIgnoreCase(scheme);
            boolean isPrivateProxy = "mtgetproxy".equalsIgnoreCase(scheme) || "mtpostproxy".equalsIgnoreCase(scheme);

            WebView mWebView = getWebView();
            String currentURL = null;

            if (mWebView != null) {
                currentURL = mWebView.getUrl();
            }

            // Whitelisted variants stop here when the current page is not allowed, before any
            // loading indicator is shown.
            if (isPrivateProxy) {
                boolean isWhiteListHost = isWhiteListHost();
                if (!isWhiteListHost) {
                    WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "current url is not in WHITE LIST.");
                    return;
                }
            }

            requestUrl = result.url;

            if (TextUtils.isEmpty(requestUrl)) {
                WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "mRequestURL isEmpty , return");
                return;
            }

            //是否显示错误浮层
            boolean showError = result.show_error;

            //是否显示加载动画
            boolean showLoading = result.show_loading;

            //缓存Key
            String cacheKey = result.cache_key;

            // A fresh holder is created per request and given to the task.
            ProxyResponseHolder cacheResponse = new ProxyResponseHolder();
            // The listener is told loading has started only when show_loading is true, and before
            // the request is dispatched.
            if (showLoading) {
                if (mCommandScriptListener != null) {
                    mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), true);
                }
            }

            HashMap<String, String> params = null;

            if (isPOST) {
                //POST：data 解析为参数 Map
                params = parseJsonToMap(result.data);
            } else {
                //GET：参数拼接到 URL 上
                HashMap<String, String> param = parseJsonToMap(result.data);
                // Builds the query from pairs with non-empty key and value, encoding each; e.g.
                // {"a":"1","b":"x y","c":""} gives ?a=1&b=x%20y with c dropped. Pair order follows
                // HashMap iteration, not JSON order.
                String parseData = null;
                if (param != null) {
                    for (Map.Entry<String, String> entry : param.entrySet()) {
                        if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                            continue;
                        }

                        if (TextUtils.isEmpty(parseData)) {
                            parseData = "?" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                        } else {
                            StringBuilder sb = new StringBuilder(parseData);
                            sb.append("&").append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
                            parseData = sb.toString();
                        }
                    }
                }

                // Nothing is appended when data was missing or every pair was empty.
                if (!TextUtils.isEmpty(parseData)) {
                    StringBuilder sb = new StringBuilder();
                    requestUrl = androidx.compose.ui.text.StringBuilderOutlines.b(requestUrl, parseData, sb);
                }
            }

            String headerStr = result.headers;
            HashMap<String, String> headerModels = null;
            // An empty or "{}" string skips parsing; headerModels stays null unless some header
            // has both a non-empty key and value.
            if (!TextUtils.isEmpty(headerStr) && !"{}".equals(headerStr)) {
                try {
                    JSONObject json = new JSONObject(headerStr);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = json.optString(key);
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                            continue;
                        }

                        if (headerModels == null) {
                            headerModels = new HashMap<>();
                        }
                        headerModels.put(key, value);
                    }
                } catch (Exception e) {
                    // A malformed header string is logged, and whatever headers were collected are
                    // still passed to the task.
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
            }

            final boolean finalIsPOST = isPOST;
            final HashMap<String, String> finalParams = params;
            final String finalCurrentURL = currentURL;
            final HashMap<String, String> finalHeaderModels = headerModels;
            final boolean finalShowError = showError;
            KotlinKtx.executeRunnable(
                    new RequestProxyTask(MTCommandRequestProxyScript.this, finalIsPOST, finalParams, finalHeaderModels, cacheResponse, cacheKey, showLoading, finalShowError, finalCurrentURL, result)
            );

        }

        /**
         * Alternate entry taking the raw JSON string; absent fields become empty strings, false or
         * 0, and a parse failure leaves url null, which onReceiveValue then rejects as empty.
         */
        @Override
        public final void notify(String value) {
            if (value == null) {
                return;
            }

            Model model = new Model();
            try {
                JSONObject json = new JSONObject(value);
                model.data = json.optString("data");
                model.url = json.optString("url");
                model.cache_key = json.optString("cache_key");
                model.show_loading = json.optBoolean("show_loading");
                model.show_error = json.optBoolean("show_error");
                model.headers = json.optString("headers");
                model.timeoutInterval = json.optInt("timeoutInterval");
            } catch (Exception e) {
            }
            onReceiveValue(model);
        }
    }

    /**
     * Turns a JSON object string into a String map, returning null for empty input or an object
     * without usable keys. Unlike headers, empty values are kept, and non-string values are stored
     * in string form via optString. A parse error is logged and yields null.
     */
    public static HashMap<String, String> parseJsonToMap(String key_value) {
        if (TextUtils.isEmpty(key_value)) {
            return null;
        }

        JSONObject json;
        HashMap<String, String> map = null;
        try {
            json = new JSONObject(key_value);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                if (map == null) {
                    map = new HashMap<>();
                }
                map.put(key, value);
            }

            return map;
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }

        return map;
    }

}
