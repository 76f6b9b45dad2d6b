/*
 * Downloads a zipped H5 module for a page. After checking url and module, it takes the shared
 * one-at-a-time flag WebH5ModularUtils.isUnzipping under a lock on WebH5ModularUtils.class and
 * names the zip from the url. If that name is already recorded for the module, it stops. Otherwise
 * it resolves a save file inside the module directory and hands the download to the host listener
 * with a ModuleUncompressCallback. The default reply is posted on every path that does not throw.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.utils.ModuleUncompressCallback;
import com.renvozo.webview.utils.WebH5ModularUtils;
import com.renvozo.webview.utils.WebViewFileUtils;
import com.renvozo.webview.utils.WebViewUtils;

import java.io.File;
import java.io.IOException;

public final class DownloadModularCallback
        extends BaseCommandScript.JsonParamCallback<MTCommandDownloadModularScript.Model> {

    public final MTCommandDownloadModularScript script;

    public DownloadModularCallback(MTCommandDownloadModularScript script) {
        script.super(MTCommandDownloadModularScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(MTCommandDownloadModularScript.Model model) {
        BaseCommandScript script = this.script;
        String url = model.url;
        String module = model.module;
        // A module such as a/b or .. fails isSingleSegment, so nothing is downloaded, though the
        // reply below is still sent.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(module) && isSingleSegment(module)) {
            Activity activity = script.getActivity();
            CommonWebView webView = script.getWebView();
            CommandScriptListener listener = script.mCommandScriptListener;
            boolean disableRefresh = model.disableRefresh;
            synchronized (WebH5ModularUtils.class) {
                // only one module download at a time
                if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(url) && !WebH5ModularUtils.isUnzipping) {
                    // Once set, later calls skip this block until the flag is cleared; each branch
                    // below that starts no download clears it again.
                    WebH5ModularUtils.isUnzipping = true;
                    String zipName = WebViewFileUtils.md5Base36(url) + ".zip";
                    if (zipName.equals(WebH5ModularUtils.getTopicNewZipFileName(module))) {
                        WebH5ModularUtils.isUnzipping = false;
                    } else {
                        WebH5ModularUtils.setTopicNewZipFileName(module, null);
                        File moduleDir = WebH5ModularUtils.getModularFile(module);
                        File saveFile = moduleDir == null ? null : new File(moduleDir, zipName);
                        // A null module directory, or a save path that resolves outside it, stops
                        // here.
                        if (saveFile == null || !isWithin(moduleDir, saveFile)) {
                            WebH5ModularUtils.isUnzipping = false;
                        } else {
                            WebViewUtils.logDebug("MTCommandWebH5Utils",
                                    "downloadModule: savePath " + saveFile.getAbsolutePath());
                            if (!disableRefresh && webView != null) {
                                webView.onWebViewModularUncompressStatusChange(1002, false);
                            }
                            if (listener != null) {
                                listener.onDownloadFile(activity, url, saveFile.getAbsolutePath(),
                                        new ModuleUncompressCallback(zipName, module, disableRefresh, webView));
                            } else {
                                // With no listener there is no download, so the flag is released
                                // to let a later request proceed.
                                WebH5ModularUtils.isUnzipping = false;
                            }
                        }
                    }
                }
            }
        }
        script.doJsPostMessage(script.getDefaultCmdJsPost());
    }

    private static boolean isSingleSegment(String name) {
        // File.getName returns the last path part, so a/b gives b and fails the equality; . and ..
        // pass that test and are rejected explicitly.
        return name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name);
    }

    private static boolean isWithin(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops prefix matches on sibling names: with base /data/m and
            // file /data/m2/x.zip, the file path does not start with /data/m/.
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A canonical path that cannot be resolved counts as outside.
            return false;
        }
    }
}
