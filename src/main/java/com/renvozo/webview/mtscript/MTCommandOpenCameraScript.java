/*
 * Opens the device camera at a page's request. execute asks for parameters as a Model, and
 * OpenCameraHandler receives them and records the handler code. It then either lets the app's
 * listener handle the request or checks the camera permission, requesting it through the WebView's
 * script listener if missing. startCamera creates an output file and launches the capture intent
 * with request code 680. Path, preview size and handler code sit in static fields, so they outlive
 * this instance and each launch overwrites them.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.DeviceParamsHelper;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.PermissionBean;
import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebViewFileUtils;
import com.renvozo.webview.utils.WebViewUtils;

import androidx.core.content.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * MT端拉起相机
 */
public final class MTCommandOpenCameraScript extends BaseCommandScript {
    // 拍照输出文件路径
    public static String photoPath;
    /**
     * Copied from the page's Model on every startCamera call, before the storage check.
     */
    public static int previewWidth;
    public static int previewHeight;
    /**
     * Starts as "0" and is overwritten by every received request, even one that then returns
     * early.
     */
    public static String handlerCode = "0";

    public MTCommandOpenCameraScript(Activity activity, CommonWebView mCommonWebView, Uri uri) {
        super(activity, mCommonWebView, uri);
    }

    /**
     * Preview size plus a free-form data map that reaches the app listener as JSON.
     */
    public static class Model implements UnProguard {
        public int height;
        public int width;
        public HashMap data;
    }

    public static void startCamera(MTCommandOpenCameraScript mtCommandOpenCameraScript, FragmentActivity activity, Model model) {
        previewHeight = model.height;
        previewWidth = model.width;

        // If storage is not readable the camera is not launched; the preview size above is already
        // updated.
        if (!DeviceParamsHelper.isStorageReadable()) {
            WebViewUtils.logWarning("MTScript", "无法读写存储卡, 不能启动相机");
            return;
        }

        try {
            photoPath = WebViewFileUtils.createPhotoFilePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri fileUri = WebViewFileUtils.getFileUri(mtCommandOpenCameraScript.getWebView(), new File(photoPath));
            // EXTRA_OUTPUT makes the camera app write the picture to this uri; the grant flags let
            // it read and write that uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 680);
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
    }

    /**
     * 是否需要做时间间隔拦截
     */
    @Override
    public final boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public final boolean execute() {
        requestParams(new OpenCameraHandler());
        return true;
    }

    public final class OpenCameraHandler extends JsonParamCallback {

        public OpenCameraHandler() {
            super(Model.class);
        }

        @Override
        public final void onReceiveValue(UnProguard model) {
            Model cameraModel = (Model) model;

            CommonWebView mCommonWebView = getWebView();
            Activity activity = getActivity();
            MTCommandOpenCameraScript.handlerCode = getHandlerCode();
            if (mCommonWebView == null || !(activity instanceof FragmentActivity)) {
                return;
            }

            //由App自己处理时，需要自己处理所有的逻辑
            if (mCommandScriptListener != null) {
                boolean result = mCommandScriptListener.onOpenCamera(activity, MTCommandOpenCameraScript.this.toJson(cameraModel.data));
                // true means the app handled the camera itself; false falls through to the
                // built-in permission and launch path.
                if (result) {
                    return;
                }
            }

            if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera(MTCommandOpenCameraScript.this, (FragmentActivity) activity, cameraModel);
            } else {
                ArrayList<PermissionBean> permissions = new ArrayList<>();
                permissions.add(new PermissionBean(
                        Manifest.permission.CAMERA
                        , activity.getString(R.string.web_view_camera_permission_title)
                        , activity.getString(R.string.web_view_camera_permission_desc, WebViewUtils.getAppName(activity))));

                CommandScriptListener mtCommandScriptListener = mCommonWebView.getMTCommandScriptListener();
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                // The camera starts only if the first result is a grant; a denial ends the request
                // silently.
                mtCommandScriptListener.requestPermissions(fragmentActivity, permissions, (granted, grantResults) -> {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startCamera(MTCommandOpenCameraScript.this, fragmentActivity, cameraModel);
                    }
                });
            }

        }

    }

}
