package com.renvozo.webview.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

/**
 * Only the first four methods are abstract. The rest have no-op or fallback defaults.
 */
public interface WebViewCallback {

    /**
     * 执行未知 scheme 时调用
     *
     * @return true-已处理， false-未处理
     */
    boolean onExecuteUnKnownScheme(CommonWebView webview,
                                   Uri uri);

    /**
     * 初始化注入的js时执行，可用于拦截，自定义注入js
     *
     * @return true-已处理， false-未处理
     */
    boolean onInterruptInitJavaScript(CommonWebView webView);

    /**
     * 执行js时执行，可用于拦截页面协议
     *
     * @return true-已拦截， false-未拦截
     */
    boolean onInterruptExecuteScript(CommonWebView webView,
                                     Uri uri);

    /**
     * 网页请求下载时执行
     *
     * @return true-已处理， false-未处理
     */
    boolean onInterruptDownloadStart(String url,
                                     String userAgent,
                                     String contentDisposition,
                                     String mimetype,
                                     long contentLength);

    /**
     * 页面执行开始
     *
     * @param url     页面地址
     * @param favicon Favicon
     */
    default void onPageStarted(WebView view, String url, Bitmap favicon) {}

    /**
     * 页面执行成功
     *
     * @param url  页面地址
     */
    default void onPageSuccess(WebView view, String url) {}

    /**
     * 页面错误时执行
     */
    default void onPageError(WebView view, int errorCode, String description, String failingUrl) {}

    /**
     * webview是否支持自由拓展的scheme，
     * 若支持，则应返回true，否则返回false
     */
    default boolean isScriptSupport(CommonWebView webView,Uri uri) {
        return false;
    }

    /**
     * 拦截 WebView 通过 Intent 的方式跳出APP 操作，
     * 默认直接启动该 Intent
     *
     * @param context 上下文
     * @param intent  WebView 包含的 Intent 跳转对象
     * @param packageName 要跳转的应用包名
     * @return 返回 true 表示已处理此次跳转
     */
    default boolean onInterceptIntent(Context context, Intent intent, String packageName) {
        // A null intent is reported as not handled, so the caller keeps control.
        if (intent == null) {
            return false;
        }
        // A launch failure, such as no activity able to handle the intent, returns false instead
        // of throwing.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
