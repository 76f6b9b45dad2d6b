/*
 * Checks one download's state each time its Timer fires and keeps the shared maps in
 * ApkDownloadUtils in step with it. Progress is published by URL for any reader of progressByUrl;
 * a finished download is verified by MD5 and installed or deleted; a failed or unreadable one is
 * cleaned up and reported. Success and failure both cancel the shared Timer, which stops this task
 * and any other task scheduled on it.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.text.TextUtils;


import app.toast.ToastHelper;

import com.renvozo.webview.R;
import com.renvozo.webview.utils.WebViewUtils;

import app.AppContextHolder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮询下载任务状态。
 *
 * 状态映射：
 *   SUCCESSFUL      → 仍在跟踪时执行 verifyApk，并停止轮询
 *   RUNNING/PAUSED  → 更新 progressByUrl
 *   PENDING         → progressByUrl=0
 *   FAILED/查询失败 → 清理记录、删除文件、toast 失败并停止轮询
 */
public final class DownloadStatusTask extends TimerTask {
    public final DownloadManager downloadManager;
    public final DownloadManager.Query query;
    public final long downloadId;
    public final String url;
    public final String md5;
    public final String filePath;
    public final Timer timer;

    public DownloadStatusTask(DownloadManager downloadManager, DownloadManager.Query query,
                       long downloadId, String url, String md5, String filePath, Timer timer) {
        this.downloadManager = downloadManager;
        this.query = query;
        this.downloadId = downloadId;
        this.url = url;
        this.md5 = md5;
        this.filePath = filePath;
        this.timer = timer;
    }

    @Override
    public void run() {
        boolean noCursor = false;
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query.setFilterById(downloadId));
        } catch (Exception e) {
            WebViewUtils.logTrace("DownloadApkHelper", e.getMessage());
            noCursor = true;
        }

        // A query exception, a null cursor and a record that no longer exists are all treated as a
        // failed download.
        if (noCursor || cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            handleFailure();
            return;
        }

        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                handleFailure();
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                // 仍在跟踪时执行收尾校验；无论如何停止轮询
                if (ApkDownloadUtils.pendingUrls.containsKey(downloadId)) {
                    ApkDownloadUtils.pendingUrls.remove(downloadId);
                    ApkDownloadUtils.progressByUrl.remove(url);
                    // The path entry only gates verification; the check itself runs on this task's
                    // own filePath.
                    String targetPath = ApkDownloadUtils.downloadPaths.remove(downloadId);
                    if (targetPath != null) {
                        ApkDownloadUtils.verifyApk(url, md5, filePath);
                    }
                }
                // Cancelled even when the id was no longer tracked, so a finished download is
                // never polled again.
                timer.cancel();
                break;

            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PAUSED:
                int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Float math avoids integer division, e.g. 2,500,000 of 10,000,000 bytes gives 25;
                // an unknown total of zero or -1 reports 0.
                int progress = total > 0 ? (int) (1.0f * bytesSoFar / total * 100) : 0;
                ApkDownloadUtils.progressByUrl.put(url, progress);
                break;

            case DownloadManager.STATUS_PENDING:
                ApkDownloadUtils.progressByUrl.put(url, 0);
                break;
        }

        cursor.close();
    }

    /**
     * Clears every record for this download, deletes the partial file if present, shows the
     * failure toast and stops the Timer; the file deleted is the stored path, not the filePath
     * field.
     */
    public void handleFailure() {
        ApkDownloadUtils.pendingUrls.remove(downloadId);
        ApkDownloadUtils.progressByUrl.remove(url);
        String targetPath = ApkDownloadUtils.downloadPaths.remove(downloadId);
        if (!TextUtils.isEmpty(targetPath) && new File(targetPath).exists()) {
            new File(targetPath).delete();
        }
        ToastHelper.showOnMainThread(
                AppContextHolder.instance.getString(R.string.meitu_webview_download_failed), false);
        timer.cancel();
    }
}
