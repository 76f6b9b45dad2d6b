/*
 * Extends WebChromeClient to serve a CommonWebView in three ways: it opens a file or camera picker
 * for page uploads and returns the picked Uri, it shows HTML5 fullscreen views in the web view's
 * parent, and it answers prompt calls that act as a JavaScript-to-native channel. The picker path
 * starts in openFileChooser or onShowFileChooser, which store the page callback, then goes through
 * startFileChooser, which launches a chooser on the host activity. The host must pass the result
 * to onActivityResult, which delivers one value and clears the stored callback and camera Uri.
 * setCommonWebView must run first, since the picker and fullscreen methods read mCommonWebView
 * without a null check.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.AppContextHolder;

import com.renvozo.webview.R;
import com.renvozo.webview.fragment.PermissionBean;
import com.renvozo.webview.mtscript.ImageInfoTask;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.OpenCameraDataTask;
import com.renvozo.webview.mtscript.SaveToClientScript;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.HandlerHolder;
import com.renvozo.webview.utils.WebViewFileUtils;
import com.renvozo.webview.utils.WebViewUtils;

import fileutils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;


/**
 * 处理{@link com.renvozo.webview.core.CommonWebChromeClient#onJsPrompt(WebView, String, String, String, JsPromptResult)}
 */
public class CommonWebChromeClient extends WebChromeClient {

    private static final String TAG = "CommonWebChromeClient";

    /**
     * Owning web view; it supplies the host activity, the parent used for fullscreen views, and
     * the JavascriptExecutor whose callbacks onJsPrompt completes.
     */
    private CommonWebView mCommonWebView;
    /**
     * These two request codes tell onActivityResult which stored callback to answer: the first is
     * for the single-Uri openFileChooser callbacks, the second for the Uri array callback of
     * onShowFileChooser.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 0x2B5;
    private final static int FILE_CHOOSER_RESULT_CODE_L = 0x2B6;
    /**
     * Pending callback for the single-Uri path; it is set before launch and cleared after one
     * value is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for the Uri array path, handled the same way as mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * Output Uri given to camera apps. It is used as the result when the returned Intent carries
     * no Uri, and it is cleared together with either callback.
     */
    private Uri mCameraFileUri;

    /**
     * Fullscreen view now shown by onShowCustomView, or null; while it is non-null, a second
     * fullscreen request is refused.
     */
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;

    /**
     * With no accept type given, the picker defaults to images.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        mUploadMessage = valueCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, "image/*", null, false);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mUploadMessage = valueCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, acceptType, null, false);
    }

    /**
     * Any non-empty capture value, whatever its content, opens the camera directly instead of the
     * content picker.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mUploadMessage = valueCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, acceptType, null, !TextUtils.isEmpty(capture));
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes = null;
        String acceptType = "image/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
            acceptTypes = fileChooserParams.getAcceptTypes();
        }
        mUploadMessageL = filePathCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE_L, acceptType, acceptTypes, fileChooserParams != null && fileChooserParams.isCaptureEnabled());
        return true;
    }

    public void startFileChooser(int requestCode, String acceptType, String[] acceptTypes, boolean isCaptureEnabled) {
        // Empty or null types fall back to images, so the startsWith checks never see null.
        acceptType = TextUtils.isEmpty(acceptType) ? "image/*" : acceptType;
        // 获得摄像机启动自带的Action，根据文档"image/*"指向图像文件，"video/*"指向视频，"audio/*"指向音频
        String cameraAction = acceptType.startsWith("video") ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE;
        // With no activity the chooser cannot launch, so the request is answered at once as
        // cancelled; the waiting callback gets null or an empty array and is cleared.
        Activity context = mCommonWebView.getActivity();
        if (context == null) {
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        // Camera intents are built only when hasCameraPermissions allows it and at least one
        // camera app resolves; otherwise the list stays empty.
        List<Intent> cameraIntents = new ArrayList<>();
        if (hasCameraPermissions(context)) {  // 是否授予拍照相关权限
            Intent intentCamera = new Intent(cameraAction);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> cameraResolveInfos = packageManager.queryIntentActivities(intentCamera, 0);
            // 如果有拍照的包可用，则生成CameraFile
            if (cameraResolveInfos != null && !cameraResolveInfos.isEmpty()) {
                //临时生成一个拍照文件
                if (acceptType.startsWith("video")) {
                    // Videos go to a DCIM folder under the storage root, which is created if
                    // absent, and each file gets a yyyyMMdd_HHmmss timestamp name.
                    String dcimDir = WebViewFileUtils.getStorageRootPath(AppContextHolder.context) + File.separator + Environment.DIRECTORY_DCIM;
                    if (!FileUtils.exists(dcimDir)) {
                        FileUtils.mkdirs(dcimDir);
                    }
                    String videoPath = dcimDir + File.separator + "MT_"
                            + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
                    // getFileUri turns the file into the Uri that is attached to every camera
                    // intent built below, so whichever app runs writes to the same place.
                    mCameraFileUri = WebViewFileUtils.getFileUri(mCommonWebView, new File(videoPath));
                } else {
                    mCameraFileUri = WebViewFileUtils.getFileUri(mCommonWebView, new File(WebViewFileUtils.createPhotoFilePath()));
                }
                String compName;
                Intent cameraIntent;
                for (ResolveInfo resolveInfo : cameraResolveInfos) {
                    compName = resolveInfo.activityInfo.packageName;
                    // 创建拍照的Intent
                    cameraIntent = new Intent(intentCamera);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
                    // setFlags replaces any earlier flags and requests read and write URI grants
                    // for the receiving camera app.
                    cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Component and package pin this intent to one camera activity, so each
                    // resolved app shows as its own choice.
                    cameraIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    cameraIntent.setPackage(compName);
                    cameraIntents.add(cameraIntent);
                }
            }
        }
        Intent chooserIntent;
        // In capture mode, the first camera intent becomes the main intent and the rest become
        // extra choices; with no camera intent built, a plain capture intent with no EXTRA_OUTPUT
        // is used.
        if (isCaptureEnabled) {
            if (!cameraIntents.isEmpty()) {
                chooserIntent = cameraIntents.remove(0);
            } else {
                chooserIntent = new Intent(cameraAction);
            }
        } else {
            chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            if (acceptTypes != null && acceptTypes.length > 1) {
                chooserIntent.setType("*/*");
                chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            } else {
                chooserIntent.setType(acceptType);
            }
        }
        Intent intentChooser = Intent.createChooser(chooserIntent, context.getString(R.string.meitu_webview_choose_file));
        // Camera intents still in the list appear beside the main intent as initial choices; in
        // capture mode the first one was already removed.
        if (!cameraIntents.isEmpty()) {
            intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        }
        // 启动Intent
        context.startActivityForResult(intentChooser, requestCode);
    }

    /**
     * Returns true when the manifest never requests CAMERA, and otherwise whether CAMERA is
     * granted to this process. Any exception returns false, which hides the camera options.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasCameraPermissions(Context context) {
        try {
            String[] arr = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (arr != null) {
                for (String string : arr) {
                    if (Manifest.permission.CAMERA.equals(string)) {
                        return context.checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid())
                                == PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            return false;
        }
    }

    /**
     * The host activity must call this with the chooser result, and startFileChooser also calls it
     * directly as a cancel. A result whose code matches a null callback is dropped. Codes 680 and
     * 681 start background tasks instead of answering a file callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // A content pick returns its Uri in data, while a capture written to the
                    // output Uri may return none, so mCameraFileUri is used instead.
                    Uri result = data == null ? null : data.getData();
                    if (result == null && mCameraFileUri != null) {
                        result = mCameraFileUri;
                    }
                    // Errors thrown by the page callback are logged and swallowed, so the fields
                    // below are still cleared.
                    try {
                        mUploadMessage.onReceiveValue(result);
                    } catch (Exception e) {
                        WebViewUtils.logError(TAG, "mUploadMessage.onReceiveValue failure", e);
                    }
                } else {
                    try {
                        mUploadMessage.onReceiveValue(null);
                    } catch (Exception e) {
                        WebViewUtils.logError(TAG, "mUploadMessage.onReceiveValue failure", e);
                    }
                }

                // Clearing both fields makes sure the callback is answered once and that a later
                // pick cannot reuse this camera Uri.
                mUploadMessage = null;
                mCameraFileUri = null;
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_L) {
            // Unlike the single-Uri path, this callback never gets null; it gets a one-element
            // array or an empty array.
            if (mUploadMessageL != null) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = data == null ? null : data.getData();
                    if (result == null && mCameraFileUri != null) {
                        result = mCameraFileUri;
                    }
                    try {
                        if (result != null) {
                            mUploadMessageL.onReceiveValue(new Uri[]{
                                    result
                            });
                        } else {
                            //未选到文件时回传空数组
                            mUploadMessageL.onReceiveValue(new Uri[0]);
                        }
                    } catch (Exception e) {
                        WebViewUtils.logError(TAG, "mUploadMessage.onReceiveValue failure", e);
                    }
                } else {
                    try {
                        mUploadMessageL.onReceiveValue(new Uri[0]);
                    } catch (Exception e) {
                        WebViewUtils.logError(TAG, "mUploadMessage.onReceiveValue failure", e);
                    }
                }
                mUploadMessageL = null;
                mCameraFileUri = null;
            }
        } else if (requestCode == 680) {
            // For code 680, only a successful result acts: it starts OpenCameraDataTask on the
            // shared thread pool without reading the Intent.
            if (resultCode == Activity.RESULT_OK) {
                CommonWebView commonWebView = getCommonWebView();
                OpenCameraDataTask openCameraDataTask = new OpenCameraDataTask(commonWebView);
                openCameraDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (requestCode == 681) {
            // For code 681, the picked Uri, which may be null, is passed with the web view to
            // ImageInfoTask on the thread pool; a cancel or missing data does nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                CommonWebView commonWebView = getCommonWebView();
                Uri uri = data.getData();

                ImageInfoTask imageInfoTask = new ImageInfoTask(commonWebView, uri);
                imageInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    /**
     * Forwards each progress value to the web view's CommonWebViewClient when both are set.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mCommonWebView != null) {
            CommonWebViewClient webViewClient = mCommonWebView.getCommonWebViewClient();
            if (webViewClient != null) {
                webViewClient.onProgressChanged(view, newProgress);
            }
        }
    }

    /**
     * A request made while a view is already shown is refused by calling its callback's
     * onCustomViewHidden. Otherwise the web view is hidden, the new view gets the fullscreen flag
     * and is added to the web view's parent, which must be a ViewGroup, and the callback is kept
     * for onHideCustomView.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        if (mCustomView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        mCommonWebView.setVisibility(View.GONE);
        onVideoFullScreen(view);
        onWebViewRequestFullScreen(true);
        ViewGroup root = (ViewGroup) mCommonWebView.getParent();
        root.addView(view);
        mCustomView = view;
        mCustomViewCallback = customViewCallback;
        // The parent is forced visible so the added view can show.
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses onShowCustomView: it removes the view from the parent, reports it hidden through
     * the saved callback, and shows the web view again. It does nothing when no view is shown.
     */
    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);
        onWebViewRequestFullScreen(false);
        ViewGroup parent = (ViewGroup) mCommonWebView.getParent();
        parent.removeView(mCustomView);

        mCustomView = null;
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
        mCommonWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Applied to the fullscreen view before it is added; the base version only sets the fullscreen
     * system UI flag, and subclasses may override it.
     */
    public void onVideoFullScreen(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Called with true on show and false on hide; the base version only logs.
     */
    public void onWebViewRequestFullScreen(boolean fullscreen) {
        WebViewUtils.logDebug(TAG, "onWebViewRequestFullScreen " + fullscreen);
    }

    /** *************************************** JS *************************************************/
    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // A commonJsExecute message carries a key after '#' and the result in defaultValue, while
        // saveToClient and saveShareImage carry their data in defaultValue. Each handled message
        // cancels the prompt and returns true, so no dialog appears; any other message goes to the
        // default handling.
        if (CommonWebView.isWriteLog()) {
            WebViewUtils.logDebug(TAG, "onJsPrompt: url=" + url);
            WebViewUtils.logDebug(TAG, "onJsPrompt: message=" + message);
            WebViewUtils.logDebug(TAG, "onJsPrompt: defaultValue=" + defaultValue);
        }
        if (!TextUtils.isEmpty(message) && message.startsWith("MTJs:commonJsExecute")) {
            if (mCommonWebView != null) {
                JavascriptExecutor jsExecutor = mCommonWebView.mJavascriptExecutor;
                if (jsExecutor != null) {
                    // The message must split into exactly two parts, e.g. "MTJs:commonJsExecute#7"
                    // gives key "7"; any other part count skips the callback lookup, but the
                    // prompt is still cancelled.
                    String[] parts = message.split("#");
                    if (parts.length == 2) {
                        String key = parts[1];
                        String value = defaultValue;
                        if (value != null) {
                            // 还原 \\uXXXX 形式的转义字符
                            try {
                                // Decodes backslash-u escapes that have four characters after the
                                // u. E.g. for the 8 characters a \ u 0 0 4 1 b, at i=1 the check 1
                                // < 3 passes, 0041 parses to 'A', i jumps to 6, and the loop
                                // resumes at 'b', giving aAb. With bad hex, the backslash is
                                // copied and scanning continues; an escape too close to the end is
                                // copied as is.
                                StringBuilder builder = new StringBuilder();
                                int length = value.length();
                                for (int i = 0; i < length; i++) {
                                    if (value.charAt(i) == '\\' && i < length - 5
                                            && (value.charAt(i + 1) == 'u' || value.charAt(i + 1) == 'U')) {
                                        try {
                                            // The char cast gives one UTF-16 unit per escape, so a
                                            // character outside the basic plane needs two escapes.
                                            builder.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
                                            i += 5;
                                        } catch (NumberFormatException e) {
                                            builder.append(value.charAt(i));
                                        }
                                    } else {
                                        builder.append(value.charAt(i));
                                    }
                                }
                                value = builder.toString();
                            } catch (Exception e) {
                                // 解码失败时保留原值
                            }
                        }
                        WebViewUtils.logInfo("CommonWebView[JavascriptExecutor]", "[" + key + "]onReceiveValue:" + value);
                        WebViewUtils.logDebug("CommonWebView[JavascriptExecutor]",
                                "remove key:" + key + " [" + jsExecutor.hashCode() + "]");
                        // remove both fetches and drops the entry, so a key's callback runs at
                        // most once through this path.
                        JsResultCallback callback = (JsResultCallback) jsExecutor.callbacks.remove(key);
                        if (callback != null) {
                            JsResultRunnable runnable = new JsResultRunnable(value, callback);
                            // Callbacks always run on the main thread: directly when already
                            // there, and otherwise posted through the shared main Handler, which
                            // is created once under a lock if it is missing.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                runnable.run();
                            } else {
                                if (HandlerHolder.mainHandler == null) {
                                    synchronized (HandlerHolder.class) {
                                        if (HandlerHolder.mainHandler == null) {
                                            HandlerHolder.mainHandler = new Handler(Looper.getMainLooper());
                                        }
                                    }
                                }
                                HandlerHolder.mainHandler.post(runnable);
                            }
                        } else {
                            WebViewUtils.logWarning("CommonWebView[JavascriptExecutor]", "callback is null");
                        }
                    }
                }
            }
            jsPromptResult.cancel();
            return true;
        } else if ("MTJs:saveToClient".equals(message)) {
            if (mCommonWebView != null) {
                // With storage permission, the payload is saved at once; otherwise a permission
                // request goes through the script listener and the save runs in its callback. A
                // host that is not a FragmentActivity gets no request and nothing is saved.
                if (WebViewUtils.hasStoragePermission(mCommonWebView.getContext())) {
                    SaveToClientScript.saveToClient(defaultValue);
                } else {
                    Activity activity = mCommonWebView.getActivity();
                    if (activity instanceof FragmentActivity) {
                        mCommonWebView.getMTCommandScriptListener().requestPermissions((FragmentActivity) activity,
                                Collections.singletonList(new PermissionBean("android.permission.WRITE_EXTERNAL_STORAGE",
                                        activity.getString(R.string.web_view_storage_permission_title),
                                        activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity)))),
                                (permissions, grantResults) -> SaveToClientScript.saveToClient(defaultValue));
                    }
                }
            }
            jsPromptResult.cancel();
            return true;
        } else if ("MTJs:saveShareImage".equals(message)) {
            // A non-empty payload is handed to KotlinKtx.executeRunnable for saveShareImage; an
            // empty one clears MTCommandSharePhotoScript.pendingScript instead.
            if (!TextUtils.isEmpty(defaultValue)) {
                KotlinKtx.executeRunnable(() -> MTCommandSharePhotoScript.saveShareImage(defaultValue));
            } else {
                MTCommandSharePhotoScript.pendingScript = null;
            }
            jsPromptResult.cancel();
            return true;
        } else {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }
    }

    /**
     * Must be called before the client is used; the picker and fullscreen methods dereference this
     * field directly.
     */
    public void setCommonWebView(CommonWebView commonWebView) {
        this.mCommonWebView = commonWebView;
    }

}
