/*
 * Host-side contract through which the web view's script commands reach the app: sharing, loading
 * state, HTTP proxy requests, logging, album and camera, file downloads, opening pages and
 * permission requests. Implementers must supply the abstract methods. The default methods do one
 * of three things: nothing, return false or null, or fall back to shown behaviour. That shown
 * behaviour is finishing the activity, loading a market link in the same web view, delegating
 * camera and album work to DefaultListeners.defaultWebViewListener, or showing a
 * RequestPermissionDialogFragment. ShareListener, ExtraListener and PhotoShareListener are handed
 * in by the share, modal and download calls.
 */
package com.renvozo.webview.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.PermissionBean;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.mtscript.ProxyResponseHolder;
import com.renvozo.webview.mtscript.WebViewOptions;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import okhttp3.Interceptor;

public interface CommandScriptListener {

    /**
     * A null activity is ignored, so callers may pass whatever activity reference they hold.
     */
    default void closeWebView(Activity activity) {
        if(activity != null) {
            activity.finish();
        }
    }

    void onWebViewShare(Context context, String url, String imageUrl, String content, String imageSavePath,
                        ShareListener shareListener);

    void onWebViewLoadingStateChanged(Context context, boolean loading);

    default void onRequestProxyShowError(Context context, WebView webView, String content) {}

    String onDoHttpGetSyncRequest(Context context, String uid, HashMap<String, String> params, ProxyResponseHolder responseHolder);

    String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> headers, HashMap<String, String> bodys, ProxyResponseHolder responseHolder);

    void onWebViewBouncesEnableChanged(Context context, boolean enable);

    void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> params);

    default void onSoftInputModeChange(int newMode) {}

    boolean onOpenAlbum(Context context, String callback);

    boolean onOpenCamera(Context context, String callback);

    void onWebViewSharePhoto(Context mActivity, String path, String jsCallBack, int platform, ShareListener shareListener);

    /**
     * The default opens the market link inside the given web view rather than handing it to
     * another app; the activity argument is not used here.
     */
    default void openAppMarketLink(Activity activity, CommonWebView webView, String appMarketLink) {
        webView.loadUrl(appMarketLink);
    }

    default boolean showToast(ToastProtocol.ToastData model) {
        return false;
    }

    default void hideToast() {}

    default boolean showLoading(LoadingProtocol.LoadingData model) {
        return false;
    }

    default void hideLoading() {}

    default boolean showModal(DialogProtocol.DialogData model, ExtraListener listener) {
        return false;
    }

    default void hideNavigationBarLoading() {}

    default void showNavigationBarLoading() {}

    default void onReceivedTitle(WebView webView, String title) {}

    default void enableDebug(boolean enable) {}

    void onDownloadFile(Context context, String fileName, String savePath, PhotoShareListener callback);

    void onOpenWebViewActivity(Context activity, boolean isH5, String initURL, String initURLHash, WebViewOptions options);

    default boolean onOpenActivity(Context context, Intent intent) {
        return false;
    }

    /**
     * 发送跟踪事件通知
     */
    default void trackEventNotice(int scheme, int eventId, String label, Map<String, String> attributes) {}

    /**
     * 默认相机方案
     */
    default void openCamera(FragmentActivity activity,
                            CommonWebView webView,
                            ChooseImageParams chooseParams,
                            kotlin.jvm.functions.Function2<? super Intent, ? super Uri, Unit> callback) {
        // Delegates to DefaultListeners.defaultWebViewListener with the same arguments; the
        // callback receives an Intent and a single Uri.
        DefaultListeners.defaultWebViewListener.openCamera(activity, webView, chooseParams, callback);
    }

    /**
     * 默认相册方案
     */
    default void openAlbum(FragmentActivity activity,
                           CommonWebView webView,
                           ChooseImageParams chooseParams,
                           kotlin.jvm.functions.Function2<? super Intent, ? super List<? extends Uri>, Unit> callback) {
        // Same delegation as openCamera, but the callback's second argument is a list, so it can
        // carry several Uris.
        DefaultListeners.defaultWebViewListener.openAlbum(activity, webView, chooseParams, callback);
    }

    /**
     * Null is the default return, so code reading this must handle null as well as an empty list.
     */
    default List<Interceptor> getRequestInterceptors() {
        return null;
    }

    default Map<String, String> getSubModuleInfo() {
        return null;
    }

    /**
     * 请求权限，权限请求结果交给回调方法。
     *
     * @param activity Activity 上下文
     * @param info 权限信息
     * @param callback 权限请求结果回调
     */
    default void requestPermissions(
            FragmentActivity activity,
            List<PermissionBean> info,
            RequestPermissionDialogFragment.OnPermissionResultListener callback) {
        // Skips the dialog for an activity that is finishing; in that case this default never
        // calls the callback.
        if (!activity.isFinishing()) {
            new RequestPermissionDialogFragment(info, callback).showDialog(activity);
        }
    }

    @Deprecated
    interface LegacyCallback {
        void onComplete();
    }

    /**
     * ExtraListener and ShareListener declare no methods; they are only passed along with
     * showModal and the share methods.
     */
    interface ExtraListener {
    }

    interface ShareListener {
    }

    /**
     * DownloadModularCallback supplies a ModuleUncompressCallback as this listener when it calls
     * onDownloadFile.
     */
    interface PhotoShareListener {
        void onDismiss();
    }
}
