package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.toast.ToastHelper;

import com.renvozo.webview.R;
import com.renvozo.webview.utils.WebViewUtils;

import app.AppContextHolder;

import fileutils.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 使用 Android 系统 DownloadManager 实现文件下载。
 * 下载完成后广播会通知 {@link DownloadCompleteReceiver} 处理，APK 另由 {@link DownloadProgressPoller} 轮询状态。
 */
public final class DownloadHelper {

    /** downloadId -> url，URL 反查，用于避免同 URL 重复下载 */
    public static final HashMap<Long, String> pendingUrls = new HashMap<>();
    /** downloadId -> 目标文件路径，用于广播到达时安装/提示 */
    public static final HashMap<Long, String> downloadPaths = new HashMap<>();

    /**
     * 使用系统下载器开始下载。
     * 下载完成由 {@link DownloadCompleteReceiver} 统一处理（含 APK 安装、非 APK 提示）。
     */
    public static boolean startDownload(String url, String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(url)) {
            WebViewUtils.logWarning("DownloadHelper", "download url is null or length = 0");
            return false;
        }
        // Linear scan over the values; only URLs whose entries haven't yet been removed by the
        // receiver or poller count as in flight.
        if (pendingUrls.containsValue(url)) {
            WebViewUtils.logWarning("DownloadHelper", "file is downloading! so return. " + url);
            return false;
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists() || !dir.isDirectory()) {
            // If mkdirs fails there is nowhere to save, so the download is not started.
            if (!dir.mkdirs()) {
                return false;
            }
        }

        AppContextHolder context = AppContextHolder.instance;
        String fileName = WebViewUtils.guessFileName(url, contentDisposition, mimeType);
        if (fileName == null) {
            fileName = "application.apk";
        }

        // Built only to remove a stale file; the request below targets the same place through the
        // public Downloads directory.
        String filePath = dir + File.separator + context.getPackageManager().getApplicationLabel(context.getApplicationInfo()) + File.separator + fileName;
        File targetFile = new File(filePath);
        if (targetFile.exists()) {
            // The delete result is only logged; a failed delete doesn't stop the download.
            boolean result = targetFile.delete();
            WebViewUtils.logWarning("DownloadHelper", fileName + " apk file exist, delete it, result: " + result);
        }

        String apkMimeType = mimeType;
        String extension = FileUtils.getFileExtension(fileName);
        // The type mapped from the file extension wins over the one passed in, e.g. a name ending
        // in .apk maps to application/vnd.android.package-archive; with no extension or no mapping
        // the given type is kept.
        if (!TextUtils.isEmpty(extension)) {
            String mappedMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mappedMimeType != null) {
                apkMimeType = mappedMimeType;
            }
        }
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setMimeType(apkMimeType);
            String downloadAppName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()) + File.separator + fileName;
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadAppName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long id = downloadManager.enqueue(request);
            // This relative path is only shown in the completion toast; APKs get an absolute path
            // below because the poller and the installer need a real file.
            String filePathUrl = Environment.DIRECTORY_DOWNLOADS + File.separator + downloadAppName;
            if (fileName.endsWith(".apk")) {
                filePathUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + downloadAppName;
                // APK 下载：额外轮询状态，完成后触发安装
                downloadPaths.put(id, filePathUrl);
                Handler handler = new Handler(Looper.getMainLooper());
                // The first check runs five seconds after enqueue, on the main looper.
                handler.postDelayed(new DownloadProgressPoller(downloadManager, id, filePathUrl, handler), 5000);
            } else {
                // 非 APK 下载：下载完成由 DownloadCompleteReceiver 统一处理
                downloadPaths.put(id, filePathUrl);
            }
            // Recorded only after enqueue succeeds, so a failed enqueue leaves no entry blocking a
            // retry of the same URL.
            pendingUrls.put(id, url);
            DownloadCompleteReceiver.register(context);
            WebViewUtils.logDebug("DownloadHelper", "start download app: " + url);
            ToastHelper.showOnMainThread(context.getString(R.string.meitu_webview_start_download) + fileName, false);
            return true;
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            ToastHelper.showOnMainThread(context.getString(R.string.meitu_webview_download_failed), false);
            return false;
        }
    }

}
