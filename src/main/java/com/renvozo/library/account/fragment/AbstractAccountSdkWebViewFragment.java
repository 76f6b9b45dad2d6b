/*
 * Hosts a CommonWebView for account pages and connects it to native screens, files and HTTP. Page
 * URLs whose scheme matches the subclass's getJSScheme go to its progressJS. Finished loads set
 * secure-window and keyboard modes by URL. Back presses are settled through the page's JS bridge
 * or native history. Script commands for camera, album, file download and proxied requests arrive
 * through MTAccountCommandScriptListener, which reaches the fragment through a weak reference.
 * onCreate must run before initWebview, since it builds the listener that initWebview registers;
 * firstRequest then loads the first page, and onDestroy detaches and destroys the view.
 */
package com.renvozo.library.account.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ext.SdkExtensions;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.api.AccountApiService;
import com.renvozo.library.account.api.RetrofitService;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.provider.ProviderUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkFileValidateUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.mtscript.ProxyResponseHolder;
import com.renvozo.webview.mtscript.WebViewOptions;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;
import com.renvozo.webview.utils.ModuleUncompressCallback;
import com.renvozo.webview.utils.WebH5ModularUtils;
import com.renvozo.webview.utils.WebViewUtils;
import com.renvozo.webview.utils.WebViewFileUtils;

import app.AppContextHolder;
import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the URL scheme and the handler for URLs that use it. onCallPageFail,
 * onCallPageSuccess and onReceivedTitle are optional hooks that do nothing by default.
 */
public abstract class AbstractAccountSdkWebViewFragment extends AccountSdkBaseFragment {
    /**
     * Request codes for activity results and permission requests. The album and camera launches go
     * through activity.startActivityForResult, so their results reach the host activity's
     * onActivityResult, not this fragment.
     */
    protected static final int REQUEST_CODE_CROP_IMAGE = 352;
    protected static final int REQUEST_CODE_HANDLE_INTENT = 18;
    protected static final int REQ_CODE_ALBUM_IDCARD = 369;
    protected static final int REQ_CODE_ALBUM_ID_CARD_HAND_HELD = 370;
    protected static final int REQ_CODE_CAMERA_PERMISSION = 371;
    protected static final int REQ_CODE_COUNTRY_CODE = 17;
    protected static final int REQ_CODE_REQUEST_PERMISSION = 19;
    protected static final int REQ_CODE_TAKE_IDCARD = 368;
    /**
     * Only checked in onRequestPermissionsResult; the shown code never requests permissions with
     * it.
     */
    private static final int STORAGE_PERMISSION_CODE = 9;
    /**
     * Taken from the arguments in onCreate, or built from the host client id when absent, so it is
     * non-null once onCreate has run.
     */
    protected AccountSdkExtra mBaseExtra;
    protected CommonWebView mWebView;
    /**
     * Sent with each request only when the extra's mIsInitMTAppClientInfo is set; otherwise
     * requests get null.
     */
    private HashMap<String, String> initJsParamsMap;
    /**
     * Created in onCreate and cleared in onDestroy; initWebview registers whatever value it holds
     * at that moment.
     */
    private MTAccountCommandScriptListener listener;
    /**
     * Set by openCamera to the file the capture app writes into, so result handling can read the
     * photo from it.
     */
    protected String sImagePath = null;
    /**
     * When set, the next successful page load clears WebView history and then resets this flag, so
     * it acts only once.
     */
    protected boolean mIsReLogin = false;
    protected boolean mIsThirteenCertification = false;
    /**
     * Receives page and URL events from the CommonWebView once initWebview has registered it.
     */
    com.renvozo.webview.listener.WebViewCallback mWebViewListener = new com.renvozo.webview.listener.WebViewCallback() {
        @Override
        public boolean onInterruptInitJavaScript(CommonWebView webView) {
            return false;
        }

        @Override
        public boolean isScriptSupport(CommonWebView webView, Uri uri) {
            return false;
        }

        @Override
        public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            return false;
        }

        @Override
        public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
            // Shows the view again before the subclass hook runs, so an error page is not left
            // hidden.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            AbstractAccountSdkWebViewFragment.this.onCallPageFail();
        }

        @Override
        public boolean onInterruptExecuteScript(CommonWebView webView, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String jsScheme = AbstractAccountSdkWebViewFragment.this.getJSScheme();
            if (TextUtils.isEmpty(jsScheme) || !jsScheme.equals(scheme)) {
                return false;
            }
            return AbstractAccountSdkWebViewFragment.this.progressJS(uri.toString());
        }

        @Override
        public boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String jsScheme = AbstractAccountSdkWebViewFragment.this.getJSScheme();
            // Same scheme gate as onInterruptExecuteScript.
            if (TextUtils.isEmpty(jsScheme) || !jsScheme.equals(scheme)) {
                return false;
            }
            boolean progressJS = AbstractAccountSdkWebViewFragment.this.progressJS(uri.toString());
            // A matching URL that progressJS rejects still returns true, so the URL is consumed
            // and dropped rather than loaded. Every URL with the JS scheme ends up consumed.
            if (!progressJS) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("Protocol abandoned");
                }
                return true;
            }
            return progressJS;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("onPageStarted->url=" + url);
            }
        }

        @Override
        public void onPageSuccess(WebView webView, String url) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("onPageFinished url=" + url);
            }
            FragmentActivity activity = AbstractAccountSdkWebViewFragment.this.getActivity();
            // The fragment may already be detached when the load finishes; the window changes
            // below need the activity.
            if (activity == null) {
                return;
            }
            // FLAG_SECURE keeps password pages out of screenshots
            boolean isSecure = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
            // Password-change and password-reset pages get FLAG_SECURE; all other pages lose it.
            // The current flag is checked first, so the window changes only when the state must
            // flip.
            if (!url.contains("password/modify") && !url.contains("forget/setting_password")) {
                if (isSecure) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } else if (!isSecure) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // Profile pages resize the window so inputs stay above the keyboard. Other pages use
            // pan mode, except in dialog display, where the mode is left as it was.
            if (url.contains("index.html#/profile") || url.contains("index.html#/binding/profile")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else if (!AbstractAccountSdkWebViewFragment.this.mBaseExtra.isShowInDialog()) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            // After a re-login, history is cleared so back cannot return to pages from before it.
            if (AbstractAccountSdkWebViewFragment.this.mIsReLogin) {
                webView.clearHistory();
                AbstractAccountSdkWebViewFragment.this.mIsReLogin = false;
            }
            AbstractAccountSdkWebViewFragment.this.onCallPageSuccess(webView, url);
        }
    };

    /**
     * Remote pages with no dev URL first probe for window.APP and decide in
     * handleBackScriptResult. Local pages and dev URL sessions dispatch the back event to the
     * bridge directly, with no probe.
     */
    private void callWebviewBackJsAction() {
        AccountSdkExtra accountSdkExtra = this.mBaseExtra;
        if ((accountSdkExtra == null || !accountSdkExtra.mIsLocalUrl) && TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl())) {
            // evaluateJavascript-style call; the callback gets the expression's value as a string
            // such as "true" or "false".
            this.mWebView.executeJavascript("(typeof window.APP != \"undefined\")", value -> handleBackScriptResult(value));
            return;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("back javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
        }
        this.mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
    }

    /**
     * Creates parent folders when the target file does not exist, then downloads on the executor,
     * so this returns before the file is written.
     */
    private static void downloadFile(String url, String filePath, CommandScriptListener.PhotoShareListener downloadListener) {
        AccountSdkLog.d("downloadFile " + url);
        final File file = new File(filePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                AbstractAccountSdkWebViewFragment.performFileDownload(file, url, downloadListener);
            }
        });
    }

    /**
     * Runs on the executor thread and blocks on the OkHttp call. A non-null listener must be a
     * ModuleUncompressCallback, because each branch below casts it to one.
     */
    private static void executeFileDownload(File file, String url, CommandScriptListener.PhotoShareListener downloadListener) {
        FileOutputStream outputStream = null;
        ResponseBody responseBody = null;
        try {
            outputStream = new FileOutputStream(file);
            OkHttpClient okHttpClient = RetrofitService.INSTANCE.getOkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            responseBody = okHttpClient.newCall(requestBuilder.build()).execute().body();
            // With no body nothing is written, but the file opened above still exists, so
            // validation alone decides the outcome.
            if (responseBody != null) {
                InputStream inputStream = responseBody.byteStream();
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until read returns -1.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            }
            // A validated file records the zip name for the module and may start an unzip; a
            // failed check deletes the file and dismisses the listener.
            if (AccountSdkFileValidateUtil.validate(AppContextHolder.context, file, url)) {
                AccountSdkLog.d("downloadFile validate success");
                if (downloadListener != null) {
                    ModuleUncompressCallback callback = (ModuleUncompressCallback) downloadListener;
                    String moduleVersion = callback.moduleName;
                    WebViewUtils.logDebug("MTCommandWebH5Utils", "downloadModule: success " + moduleVersion);
                    String moduleName = callback.assetPath;
                    // Gets the callback's assetPath first and its moduleName second; the local
                    // names here are the other way around.
                    WebH5ModularUtils.setTopicNewZipFileName(moduleName, moduleVersion);
                    // Cleared before unzipModularAsync is called, so the unzip is not blocked by a
                    // stale busy flag.
                    WebH5ModularUtils.isUnzipping = false;
                    // An unzip starts only when the callback has not already unpacked the module.
                    if (!callback.uncompressSucceeded) {
                        WebH5ModularUtils.unzipModularAsync(moduleName, null, callback.listener);
                    }
                }
            } else {
                AccountSdkLog.d("downloadFile validate false");
                if (file.exists()) {
                    file.delete();
                }
                if (downloadListener != null) {
                    ((ModuleUncompressCallback) downloadListener).onDismiss();
                }
            }
        } catch (Exception e) {
            AccountSdkLog.d("downloadFile error" + e.toString());
            // Network and write failures also end with onDismiss, so the caller is told on every
            // failure path.
            if (downloadListener != null) {
                ((ModuleUncompressCallback) downloadListener).onDismiss();
            }
        } finally {
            // Both streams are closed on every path; close errors are ignored so the other stream
            // is still closed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Static entry point used by the permission dialog's lambda to call back into the fragment.
     */
    public static void handleCameraPermissionResult(AbstractAccountSdkWebViewFragment fragment, List list, int[] grantResults) {
        fragment.handleCameraPermissionGrant(list, grantResults);
    }

    private void handleCameraPermissionGrant(List list, int[] grantResults) {
        // Reads only the first grant result, so the array must be non-empty; the permission list
        // is not consulted.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            toastOnUIThread(R.string.accountsdk_tip_permission_camera);
        }
    }

    /**
     * Does nothing when detached, because the picker is launched through the activity.
     */
    private void openAlbum(String params) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        openAlbumAfterPermissionGrant(activity, params);
    }

    @SuppressLint({"ClassVerificationFailure", "NewApi"})
    private void openAlbumAfterPermissionGrant(Activity activity, String params) {
        // The page sends JSON such as {"type":"idcard-front"}. A missing or unparsable value
        // leaves type null, so the generic album request code is used.
        boolean isIdCard = false;
        String type = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                type = new JSONObject(params).optString("type");
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("idcard-front") || type.equals("idcard-back")) {
                        isIdCard = true;
                    }
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // API 33 and up uses the system photo picker action. API 30–32 uses it only when the R
            // SDK extension is at least 2, and otherwise falls back to OPEN_DOCUMENT, as does
            // everything below 30. For example, API 31 with extension 1 gets OPEN_DOCUMENT.
            Intent intent = sdkInt >= 33 ? new Intent("android.provider.action.PICK_IMAGES") : sdkInt >= 30 ? SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2 ? new Intent("android.provider.action.PICK_IMAGES") : new Intent("android.intent.action.OPEN_DOCUMENT") : new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.setType("image/*");
            String title = activity.getString(R.string.accountsdk_choose_file);
            // Below the threshold the intent is wrapped in a titled chooser. The threshold is API
            // 29 for one manufacturer and API 30 elsewhere, so API 29 gets a chooser everywhere
            // except on that manufacturer.
            if (sdkInt < ("vivo".equalsIgnoreCase(Build.MANUFACTURER) ? 29 : 30)) {
                intent = Intent.createChooser(intent, title);
            }
            // Both handheld types share one request code. ID card front and back use
            // REQ_CODE_ALBUM_IDCARD, and every other type uses 681.
            if ("idcard-handheld".equals(type)) {
                activity.startActivityForResult(intent, REQ_CODE_ALBUM_ID_CARD_HAND_HELD);
            } else if ("passport-handheld".equals(type)) {
                activity.startActivityForResult(intent, REQ_CODE_ALBUM_ID_CARD_HAND_HELD);
            } else {
                activity.startActivityForResult(intent, isIdCard ? REQ_CODE_ALBUM_IDCARD : 681);
            }
        } catch (Exception e) {
            // A missing picker app or an API-check failure is logged and nothing opens.
            AccountSdkLog.e(e.toString(), e);
        }
    }

    private void openCamera() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each call makes a new path. The capture app writes there through a FileProvider content
        // URI, and the read/write flags grant it access to that URI.
        this.sImagePath = WebViewFileUtils.createPhotoFilePath();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uriForFile = FileProvider.getUriForFile(activity, ProviderUtil.getAccountFileProviderAuthority(activity), new File(this.sImagePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // "output" is the key MediaStore.EXTRA_OUTPUT stands for, so the full-size photo goes to
        // sImagePath instead of a thumbnail in the result.
        intent.putExtra("output", uriForFile);
        activity.startActivityForResult(intent, 680);
    }

    private void openCameraPermissionGrant(FragmentActivity activity, String params) {
        // Any non-empty type opens the custom camera with REQ_CODE_TAKE_IDCARD and skips the
        // permission dialog. An unknown non-empty type is still marked handled, so nothing opens.
        boolean handled = false;
        if (!TextUtils.isEmpty(params)) {
            try {
                String type = new JSONObject(params).optString("type");
                if (!TextUtils.isEmpty(type)) {
                    handled = true;
                    if (type.equals("idcard-front")) {
                        AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT, REQ_CODE_TAKE_IDCARD);
                    } else if (type.equals("idcard-back")) {
                        AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_BACK, REQ_CODE_TAKE_IDCARD);
                    } else if (type.equals("passport")) {
                        AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT, REQ_CODE_TAKE_IDCARD);
                    } else if (type.equals("idcard-handheld")) {
                        // Both handheld types open the same hand-held capture mode.
                        AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD, REQ_CODE_TAKE_IDCARD);
                    } else if (type.equals("face")) {
                        AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_FACE, REQ_CODE_TAKE_IDCARD);
                    } else if ("passport-handheld".equals(type)) {
                        AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD, REQ_CODE_TAKE_IDCARD);
                    }
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        // No type means a plain photo: ask for CAMERA through the dialog, then
        // handleCameraPermissionResult opens the system camera on a grant.
        if (!handled) {
            ArrayList<AccountPermissionBean> permissions = new ArrayList<>();
            permissions.add(new AccountPermissionBean("android.permission.CAMERA", getString(R.string.account_camera_permission_title), getString(R.string.account_camera_permission_desc, AccountSdkAppUtils.getAppName(activity))));
            new RequestPermissionDialogFragment(permissions, (permissionList, grantResults) -> handleCameraPermissionResult(this, permissionList, grantResults)).show(activity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
        }
    }

    /**
     * Runs a proxied GET or POST against the current API host and returns the body text. Any
     * failure, including a null body, is logged and yields null. The params map passed in is
     * changed in place.
     */
    private static String requestProxyScriptData(String url, HashMap<String, String> params, HashMap<String, String> headers, ProxyResponseHolder responseHolder, boolean isGet) {
        AccountApiService accountApiService = RetrofitService.INSTANCE.createService(MTAccount.getCurrentApiHost(), AccountApiService.class);
        if (params == null) {
            params = new HashMap<>();
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null parameter values become empty strings before the request is sent.
                if (entry.getValue() == null) {
                    entry.setValue("");
                }
            }
        }
        String accessToken = null;
        String fallback = "";
        // Looks up the page's Access-Token header and passes it, or null, to getAccessToken. A
        // non-empty result replaces the header.
        if (!headers.isEmpty()) {
            String headerToken = null;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if ("Access-Token".equals(key)) {
                    headerToken = value;
                }
            }
            accessToken = headerToken;
        }
        String resolvedToken = AccountSdkHttpUtils.getAccessToken(accessToken);
        if (!TextUtils.isEmpty(resolvedToken)) {
            headers.put("Access-Token", resolvedToken);
        }
        try {
            String result;
            if (isGet) {
                result = accountApiService.get(url, headers, params).execute().body().string();
            } else {
                // Content-Type is removed in both spellings so the page cannot override the type
                // the POST encoding sets.
                headers.remove("Content-Type");
                headers.remove("content-type");
                result = accountApiService.post(url, headers, params).execute().body().string();
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d(result);
            }
            return result;
        } catch (Exception e) {
            AccountSdkLog.d(e.toString());
            if (TextUtils.isEmpty("")) {
                return null;
            }
            return fallback;
        }
    }

    private void requestURL(String url) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestURL url=" + url);
        }
        HashMap hashMap = null;
        if (this.mBaseExtra.mIsLocalUrl) {
            if (!URLUtil.isFileUrl(url) && !TextUtils.isEmpty(url) && !URLUtil.isContentUrl(url)) {
                url = "file://" + url;
            }
            String localUrl = url;
            AccountSdkExtra accountSdkExtra = this.mBaseExtra;
            CommonWebView webView = this.mWebView;
            String localModular = accountSdkExtra.mLocalModular;
            String localModularAssetsPath = accountSdkExtra.mLocalModularAssetsPath;
            if (accountSdkExtra.mIsInitMTAppClientInfo) {
                hashMap = this.initJsParamsMap;
            }
            // Local pages load through the named module and its assets path so the WebView can
            // serve the bundled H5 files.
            webView.request(localUrl, localModular, localModularAssetsPath, null, hashMap);
            return;
        }
        CommonWebView webView = this.mWebView;
        if (this.mBaseExtra.mIsInitMTAppClientInfo) {
            hashMap = this.initJsParamsMap;
        }
        webView.request(url, hashMap);
    }

    /**
     * Does nothing before initWebview or after onDestroy, when no WebView is held.
     */
    public void callAccountLogoutAction() {
        CommonWebView webView = this.mWebView;
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_logout_dispatch_');");
    }

    public void firstRequest(String url) {
        requestURL(url);
    }

    /**
     * Returning null or empty disables interception of script URLs.
     */
    public abstract String getJSScheme();

    public void initJsParamsMap(HashMap<String, String> initJsParamsMap) {
        this.initJsParamsMap = initJsParamsMap;
    }

    public void initWebview(CommonWebView webView) {
        // Passing the view already held is a no-op, so clients and listeners are not installed
        // twice.
        if (webView == this.mWebView) {
            return;
        }
        this.mWebView = webView;
        webView.setWebViewClient(new CommonWebViewClient() {
            @Override
            public boolean allowInitJsMoreThanOnce() {
                return false;
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Detaches and destroys a view whose renderer died. Returning true tells the
                // framework the app handled it, so the process is not killed. mWebView still
                // points at the destroyed view.
                if (view != null) {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.destroy();
                    return true;
                }
                return true;
            }
        });
        this.mWebView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to the requesting origin for this request only (retain false),
                // then runs the superclass handling.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                AbstractAccountSdkWebViewFragment.this.onReceivedTitle(view, title);
            }
        });
        this.mWebView.setCommonWebViewListener(this.mWebViewListener);
        // Registers the listener built in onCreate; called before onCreate, this would register
        // null.
        this.mWebView.setMTCommandScriptListener(this.listener);
    }

    /**
     * Returns true when WebView history absorbed the back press; false leaves it to the caller.
     */
    public boolean onBack() {
        if (this.mWebView != null && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("----- onBack canGoBack?" + this.mWebView.canGoBack());
        }
        CommonWebView webView = this.mWebView;
        if (webView != null && webView.canGoBack()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("---- WebView.goBack()");
            }
            this.mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as a WebView exists, even though the probe result arrives later on its
     * own.
     */
    public boolean onCallJsActionBack() {
        if (this.mWebView != null) {
            callWebviewBackJsAction();
            return true;
        }
        return false;
    }

    public void onCallPageFail() {
    }

    public void onCallPageSuccess(WebView webView, String url) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments must be set, since getArguments is read without a null check. Only
        // the Parcelable extra may be missing.
        AccountSdkExtra accountSdkExtra = (AccountSdkExtra) getArguments().getParcelable("AccountSdkExtra");
        this.mBaseExtra = accountSdkExtra;
        if (accountSdkExtra == null) {
            this.mBaseExtra = new AccountSdkExtra(MTAccount.getHostClientId());
        }
        this.listener = new MTAccountCommandScriptListener(this);
    }

    /**
     * Listeners are detached first so no callbacks reach the fragment during teardown. The view is
     * removed from its parent before destroy, and mWebView becomes null only if destroy does not
     * throw.
     */
    @Override
    public void onDestroy() {
        AccountSdkLog.d("onDestroy start");
        CommonWebView webView = this.mWebView;
        if (webView != null) {
            webView.setCommonWebViewListener(null);
            this.mWebView.setMTCommandScriptListener(null);
            ViewParent parent = this.mWebView.getParent();
            if (this.listener != null) {
                this.listener = null;
            }
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.mWebView);
            }
            this.mWebView.clearHistory();
            this.mWebView.removeAllViews();
            try {
                this.mWebView.destroy();
                this.mWebView = null;
            } catch (Throwable ignored) {
            }
        }
        super.onDestroy();
        AccountSdkLog.d("onDestroy end");
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountSdkLog.d("onPause start");
        CommonWebView webView = this.mWebView;
        if (webView != null) {
            // Forwards lifecycle to the WebView so its timers and media pause with the fragment.
            webView.onPause();
        }
        AccountSdkLog.d("onPause end");
    }

    public abstract boolean progressJS(String url);

    public void onReceivedTitle(WebView webView, String title) {
    }

    /**
     * Storage results show one toast at the first denial. Camera results open the system camera
     * when the first result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    toastOnUIThread(R.string.accountsdk_tip_permission_sd);
                    return;
                }
            }
        } else if (requestCode == REQ_CODE_CAMERA_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                toastOnUIThread(R.string.accountsdk_tip_permission_camera);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonWebView webView = this.mWebView;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        AccountSdkLog.d("onStop");
        super.onStop();
    }

    // Lets the page handle back itself when window.APP is defined, otherwise navigates back natively
    private void handleBackScriptResult(String result) {
        // The result is the probe's string value, so only "true" (any case) counts as having the
        // bridge; the catch keeps dispatch as the fallback.
        boolean hasAppBridge;
        try {
            hasAppBridge = Boolean.parseBoolean(result);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            hasAppBridge = true;
        }
        if (!hasAppBridge) {
            // Without the bridge, history is walked natively. If the current URL equals the
            // extra's start URL, the activity finishes instead of going back. For example, with
            // "false", history present and the URL equal to mBaseExtra.url, finishActivity runs.
            if (this.mWebView.canGoBack()) {
                String url = this.mWebView.getUrl();
                AccountSdkExtra accountSdkExtra = this.mBaseExtra;
                if (accountSdkExtra != null) {
                    String startUrl = accountSdkExtra.url;
                    if (url != null && url.equals(startUrl)) {
                        finishActivity();
                        return;
                    }
                }
                this.mWebView.goBack();
                return;
            }
            finishActivity();
            return;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("back " + result);
        }
        this.mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
    }

    /**
     * Overload for script commands carrying JSON params; the no-argument openCamera is the
     * system-camera path.
     */
    private void openCamera(String params) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        openCameraPermissionGrant(activity, params);
    }

    /**
     * Public static wrapper so the executor task can call the private download routine.
     */
    public static void performFileDownload(File file, String url, CommandScriptListener.PhotoShareListener downloadListener) {
        executeFileDownload(file, url, downloadListener);
    }

    /**
     * Static class with a weak reference, so the WebView holding this listener does not keep a
     * destroyed fragment alive.
     */
    public static class MTAccountCommandScriptListener implements CommandScriptListener {
        private final WeakReference<AbstractAccountSdkWebViewFragment> fragmentWeakReference;

        public MTAccountCommandScriptListener(AbstractAccountSdkWebViewFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void enableDebug(boolean enable) {
        }

        @Override
        public List getRequestInterceptors() {
            return null;
        }

        @Override
        public Map getSubModuleInfo() {
            return null;
        }

        @Deprecated(forRemoval = true, since = "5.4.4")
        public Object getSystemInfo() {
            return null;
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void hideNavigationBarLoading() {
        }

        @Override
        public void hideToast() {
        }

        /**
         * GET requests carry no body parameters, only headers.
         */
        @Override
        public String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> headers, ProxyResponseHolder responseHolder) {
            return AbstractAccountSdkWebViewFragment.requestProxyScriptData(url, null, headers, responseHolder, true);
        }

        @Override
        public String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> headers, HashMap<String, String> params, ProxyResponseHolder responseHolder) {
            return AbstractAccountSdkWebViewFragment.requestProxyScriptData(url, params, headers, responseHolder, false);
        }

        /**
         * Returns at once; the download and its listener callbacks run on the executor.
         */
        @Override
        public void onDownloadFile(Context context, String url, String filePath, CommandScriptListener.PhotoShareListener downloadListener) {
            AbstractAccountSdkWebViewFragment.downloadFile(url, filePath, downloadListener);
        }

        @Override
        public boolean onOpenActivity(Context context, Intent intent) {
            return false;
        }

        @Override
        public boolean onOpenAlbum(Context context, String params) {
            // Reports the command as handled even when the fragment has been collected and nothing
            // opens.
            AbstractAccountSdkWebViewFragment fragment = this.fragmentWeakReference.get();
            if (fragment != null) {
                fragment.openAlbum(params);
                return true;
            }
            return true;
        }

        @Override
        public boolean onOpenCamera(Context context, String params) {
            AbstractAccountSdkWebViewFragment fragment = this.fragmentWeakReference.get();
            if (fragment != null) {
                fragment.openCamera(params);
                return true;
            }
            return true;
        }

        /**
         * Local targets get the resolved local or dev URL, the H5 module name and assets path, and
         * client-info injection. Remote targets keep the URL as given. Context must be an
         * Activity, because of the cast.
         */
        @Override
        public void onOpenWebViewActivity(Context context, boolean isLocal, String url, String title, WebViewOptions webViewOptions) {
            AccountSdkExtra accountSdkExtra = new AccountSdkExtra(MTAccount.getHostClientId());
            if (isLocal) {
                accountSdkExtra.url = AccountSdkWebViewActivity.getLocalOrDevUrl(url);
                accountSdkExtra.mIsLocalUrl = true;
                accountSdkExtra.mLocalModular = MTAccount.getLocalH5ModuleName();
                accountSdkExtra.mIsInitMTAppClientInfo = true;
                accountSdkExtra.mLocalModularAssetsPath = MTAccount.getLocalH5AssetPath();
            } else {
                accountSdkExtra.url = url;
                accountSdkExtra.mIsLocalUrl = false;
            }
            accountSdkExtra.setShowTitleBar(true);
            accountSdkExtra.mIsNoticeLogout = false;
            // Request code -1 means the new screen's result is not sent back.
            AccountSdkWebViewActivity.start((Activity) context, accountSdkExtra, -1);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
        }

        @Override
        public void onRequestProxyShowError(Context context, WebView webView, String message) {
        }

        @Override
        public void onSoftInputModeChange(int mode) {
        }

        @Override
        public void onWebViewBouncesEnableChanged(Context context, boolean enable) {
        }

        @Override
        public void onWebViewLoadingStateChanged(Context context, boolean loading) {
        }

        @Override
        public void onWebViewLogEvent(Context context, String event, HashMap<String, String> params) {
        }

        @Override
        public void onWebViewShare(Context context, String imageUrl, String title, String content, String link, CommandScriptListener.ShareListener shareListener) {
        }

        @Override
        public void onWebViewSharePhoto(Context context, String title, String imagePath, int type, CommandScriptListener.ShareListener shareListener) {
        }

        @Override
        public void openAppMarketLink(Activity activity, CommonWebView webView, String url) {
            // Tries a VIEW intent first; if no app handles it, the link loads in the WebView
            // instead.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
                webView.loadUrl(url);
            }
        }

        @Deprecated
        public void requestPermission(String[] permissions, CommandScriptListener.LegacyCallback legacyCallback) {
            // Checks each permission but never asks the user, then completes immediately.
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = PermissionChecker.checkSelfPermission(AppContextHolder.context, permissions[i]);
            }
            legacyCallback.onComplete();
        }

        /**
         * The show hooks below return false and draw nothing themselves.
         */
        @Override
        public boolean showLoading(LoadingProtocol.LoadingData loadingData) {
            return false;
        }

        @Override
        public boolean showModal(DialogProtocol.DialogData dialogData, CommandScriptListener.ExtraListener extraListener) {
            return false;
        }

        @Override
        public void showNavigationBarLoading() {
        }

        @Override
        public boolean showToast(ToastProtocol.ToastData toastData) {
            return false;
        }

        @Override
        public void trackEventNotice(int type, int code, String event, Map params) {
        }

        @Deprecated
        public boolean showUpdateAppDialog() {
            return false;
        }
    }
}
