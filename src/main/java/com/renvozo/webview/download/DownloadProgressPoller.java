/*
 * Polls the system download manager for one APK download every five seconds on the handler it was
 * given, and installs the file once the download succeeds. It re-posts itself only while the
 * status is running, pending or paused; success, failure, an unknown status or an empty cursor all
 * end the polling. It shares DownloadHelper's maps with the completion receiver, and removing the
 * id there is what keeps the two from both installing.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;

import com.renvozo.webview.utils.WebViewUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 轮询 APK 下载状态，用于下载就绪后安装提示。
 * 每 5 秒查询一次 DownloadManager 状态，完成且文件存在则触发安装。
 */
public final class DownloadProgressPoller implements Runnable {
    public final DownloadManager downloadManager;
    public final long downloadId;
    public final String filePath;
    public final Handler handler;

    public DownloadProgressPoller(DownloadManager downloadManager, long downloadId,
                           String filePath, Handler handler) {
        this.downloadManager = downloadManager;
        this.downloadId = downloadId;
        this.filePath = filePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor c = downloadManager.query(query.setFilterById(downloadId));
            if (c == null) {
                return;
            }
            // An empty cursor means the download record is gone, so polling stops without
            // installing.
            if (c.moveToNext()) {
                int status = -1;
                int statusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // A missing status column leaves status at -1, which matches no branch and ends
                // polling.
                if (statusIndex > -1) {
                    status = c.getInt(statusIndex);
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // 完成
                    HashMap<Long, String> pendingUrls = DownloadHelper.pendingUrls;
                    // If the receiver already removed the id, it has handled the file and nothing
                    // is done here.
                    if (pendingUrls.containsKey(downloadId)) {
                        pendingUrls.remove(downloadId);
                        DownloadHelper.downloadPaths.remove(downloadId);
                        File file = new File(filePath);
                        if (file.exists()) {
                            WebViewUtils.installApk(filePath);
                        }
                    }
                } else if (status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PENDING
                        || status == DownloadManager.STATUS_PAUSED) {
                    // 继续轮询
                    handler.postDelayed(this, 5000);
                }
            }
            c.close();
        } catch (Exception e) {
            WebViewUtils.logTrace("DownloadHelper", e.getMessage());
        }
    }
}
