/*
 * Saves an image from a page-supplied URL through MTWebViewDownloadManager. onReceiveValue needs a
 * web view and a FragmentActivity. With storage permission it downloads at once. Otherwise it asks
 * the web view's CommandScriptListener to request WRITE_EXTERNAL_STORAGE and downloads only after
 * a grant.
 */
package com.renvozo.webview.mtscript;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.compose.material3.internal.TwoCaseFunction3;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.fragment.PermissionBean;
import com.renvozo.webview.utils.WebViewUtils;

import app.AppContextHolder;

import java.util.Collections;

public final class DownloadImageCallback extends BaseCommandScript.JsonParamCallback<MTCommandDownloadImageScript.Model> {

    public final MTCommandDownloadImageScript script;

    public DownloadImageCallback(MTCommandDownloadImageScript script) {
        script.super(MTCommandDownloadImageScript.Model.class);

        this.script = script;
    }

    /**
     * Saves the image to the album; the page gets code 0 with the saved path, or code 110.
     */
    private void download(MTCommandDownloadImageScript.Model model) {
        // Uses the context held by AppContextHolder rather than the activity, and passes the
        // model's showToast flag unchanged.
        MTWebViewDownloadManager.INSTANCE.downloadFromNetwork(AppContextHolder.context, model.url, model.showToast, (kotlin.jvm.functions.Function3) new TwoCaseFunction3(script, 3));
    }

    @Override
    public final void onReceiveValue(MTCommandDownloadImageScript.Model model) {
        BaseCommandScript script = this.script;
        CommonWebView webView = script.getWebView();
        Context context = script.getActivity();
        // Any other case, such as a plain Activity or no web view, does nothing and posts nothing
        // to the page.
        if (webView != null && context instanceof FragmentActivity) {
            if (WebViewUtils.hasStoragePermission(context)) {
                download(model);
            } else {
                // The dialog text comes from string resources, with the app name filled into the
                // description.
                webView.getMTCommandScriptListener().requestPermissions((FragmentActivity) context,
                        Collections.singletonList(new PermissionBean("android.permission.WRITE_EXTERNAL_STORAGE",
                                context.getString(R.string.web_view_storage_permission_title),
                                context.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(context)))),
                        (permissions, grantResults) -> {
                            // Only the first result is checked because exactly one permission is
                            // requested; a denial or an empty result leaves the image unsaved.
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                download(model);
                            }
                        });
            }
        }

    }
}
