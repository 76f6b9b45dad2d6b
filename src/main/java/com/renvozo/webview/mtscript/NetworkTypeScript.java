package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * 获取当前网络类型：WiFi、mobile 或 No Connection
 */
public final class NetworkTypeScript extends BaseCommandScript {

    public NetworkTypeScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public final boolean execute() {
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }
        String type = "No Connection";
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities != null) {
            type = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "WiFi" : "mobile";
        }
        doJsPostMessage(JsScriptUtils.buildPostMessageScript(getHandlerCode(), "{network:'" + type + "'}"));
        return true;
    }
}
