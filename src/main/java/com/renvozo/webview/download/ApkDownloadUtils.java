/*
 * Keeps process-wide download records in thread-safe maps keyed by download id and by URL, derives
 * an APK file name from a URL, and finishes an APK download by checking its MD5 and then either
 * handing the file to the installer or deleting it. DownloadStatusTask fills and drains these maps
 * and calls the verification once a download succeeds.
 */
package com.renvozo.webview.download;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.webview.utils.WebViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

import fileutils.FileUtils;

public final class ApkDownloadUtils {

    /**
     * Download id to source URL; an entry here means the download is still tracked, and removing
     * it is how a finisher claims the download.
     */
    public static final ConcurrentHashMap<Long, String> pendingUrls = new ConcurrentHashMap<>();
    /**
     * Download id to target file path, removed when the download succeeds or fails.
     */
    public static final ConcurrentHashMap<Long, String> downloadPaths = new ConcurrentHashMap<>();
    /** url → 下载进度百分比 */
    public static final ConcurrentHashMap<String, Integer> progressByUrl = new ConcurrentHashMap<>();

    /**
     * Falls back to the URL hash in hex plus .apk when no name can be guessed; a negative hash
     * still gives eight hex digits, e.g. -1 becomes ffffffff.apk.
     */
    public static String getApkFileName(String url) {
        String fileName = URLUtil.guessFileName(url, null, WebViewUtils.getDefaultMimeType());
        if (fileName == null) {
            return Integer.toHexString(url.hashCode()) + ".apk";
        }
        return fileName;
    }

    /**
     * APK 下载完成后校验 MD5，通过后跳系统安装器，失败则删除文件。
     */
    public static void verifyApk(String url, String md5, String filePath) {
        // With an empty expected MD5 the check is skipped and the file is installed as is.
        boolean isApkLegal = true;
        if (!TextUtils.isEmpty(md5)) {
            File file = new File(filePath);
            FileInputStream fileInputStream = null;
            StringBuilder builder = null;
            try {
                fileInputStream = new FileInputStream(file);
                MessageDigest digest = MessageDigest.getInstance("MD5");

                byte[] buffer = new byte[8192];
                int len;
                while ((len = fileInputStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }

                // Signum 1 keeps the digest positive; toString drops leading zeros, so a digest
                // starting with byte 0x0a yields 31 digits and the loop below pads it back to 32.
                BigInteger bigInteger = new BigInteger(1, digest.digest());
                builder = new StringBuilder(bigInteger.toString(16));

                while (builder.length() < 32) {
                    builder.insert(0, "0");
                }
            } catch (Exception e) {
                WebViewUtils.logDebug("MTWebView", e.getMessage());
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    WebViewUtils.logDebug("MTWebView", e.getMessage());
                }
            }
            String md5ByFile = builder != null ? builder.toString() : null;
            // Any read or digest failure leaves md5ByFile null, which never equals a non-empty
            // md5, so the file is deleted; the comparison is case-sensitive and the computed hex
            // is lowercase.
            isApkLegal = TextUtils.equals(md5, md5ByFile);
            WebViewUtils.logDebug("DownloadApkHelper",
                    "md5 = " + md5 + " md5ByFile = " + md5ByFile + " isApkLegal = " + isApkLegal);
        }

        if (isApkLegal) {
            WebViewUtils.installApk(filePath);
        } else {
            WebViewUtils.logTrace("DownloadApkHelper", "apk error url=" + url);
            FileUtils.delete(filePath);
        }
    }
}
