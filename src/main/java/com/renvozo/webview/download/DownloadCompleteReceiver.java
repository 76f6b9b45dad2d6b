/*
 * Reacts to the system download-complete broadcast for downloads started by DownloadHelper: it
 * drops the id from that helper's maps, then opens APKs through the download manager's URI,
 * falling back to installing by path, and shows a toast with the saved path for other files.
 * Removing the ids first means the APK poller finds nothing left to install if the broadcast
 * arrives before it, and a broadcast arriving after the poller finds no path and does nothing.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.toast.ToastHelper;

import com.renvozo.webview.R;
import com.renvozo.webview.utils.WebViewUtils;

import app.AppContextHolder;

/**
 * 监听系统 DownloadManager 的下载完成广播，完成后做安装提示或结果展示。
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Set only after a registration succeeds, so a failed attempt is retried on the next call.
     */
    public static boolean registered;

    /**
     * 注册下载完成广播。幂等，可重复调用。
     */
    public static void register(AppContextHolder context) {
        if (registered) {
            return;
        }
        try {
            // RECEIVER_EXPORTED exists from API 33, so older versions use the two-argument
            // overload.
            if (Build.VERSION.SDK_INT >= 33) { // TIRAMISU
                context.getApplicationContext().registerReceiver(new DownloadCompleteReceiver(),
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(new DownloadCompleteReceiver(),
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // A missing extra yields -1, which matches no stored id, so nothing happens.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadHelper.pendingUrls.remove(id);
        String filePath = DownloadHelper.downloadPaths.remove(id);
        if (filePath != null) {
            boolean isApk = WebViewUtils.isApkUrl(filePath, null, null);
            if (isApk) {
                try {
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The content URI from the download manager is opened first; if that lookup or
                    // open throws, the file is handed to the installer by path instead.
                    WebViewUtils.openUri(dm.getUriForDownloadedFile(id));
                } catch (Exception e) {
                    WebViewUtils.installApk(filePath);
                }
            } else {
                ToastHelper.showOnMainThread(context.getString(R.string.meitu_webview_pic_save_at) + " " + filePath, false);
            }
        }
    }
}
