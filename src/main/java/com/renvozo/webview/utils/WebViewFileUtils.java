/*
 * File helpers for the web view. They find and cache a FileProvider authority, build photo file
 * paths under the app's storage, turn files into content URIs, and shorten strings by hashing them
 * with MD5 and writing the result in base 36. getFileUri prefers the web view's own authority and
 * falls back to resolveFileProviderAuthority, which caches its first result in a static field.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import androidx.compose.ui.text.StringBuilderOutlines;
import androidx.core.content.FileProvider;

import com.renvozo.webview.core.CommonWebView;

import app.AppContextHolder;
import fileutils.FileUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class WebViewFileUtils {

    /**
     * Null means no lookup has happened yet; an empty string means one was done and found no
     * provider, so the query is not repeated.
     */
    public static String fileProviderAuthority;

    public static synchronized String resolveFileProviderAuthority(final Context context) {
        if (fileProviderAuthority == null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            PackageManager packageManager = context.getPackageManager();
            // Lists the providers of this app's process and uid; each FileProvider match
            // overwrites the authority, so the last match wins unless one equals packageName +
            // ".fileProvider", which stops the loop.
            List<ProviderInfo> providers = packageManager.queryContentProviders(
                    applicationInfo.processName,
                    Process.myUid(),
                    PackageManager.GET_META_DATA);

            for (ProviderInfo info : providers) {
                if (info != null && ("android.support.v4.content.FileProvider"
                        .equals(info.name) || "androidx.core.content.FileProvider".equals(info.name))) {
                    fileProviderAuthority = info.authority;

                    String tempPath = context.getPackageName() + ".fileProvider";
                    if (fileProviderAuthority.equals(tempPath)) {
                        break;
                    }
                }
            }

            if (fileProviderAuthority == null) {
                fileProviderAuthority = "";
            }
        }

        return fileProviderAuthority;
    }

    /**
     * 压缩字符串MD5，能得到更短的字符串
     */
    public static String md5Base36(String content) {
        byte[] input = content.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input);
            input = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            input = null;
        }
        // The 16 digest bytes are read as a signed number, made non-negative, and written in base
        // 36 (0-9, a-z), giving at most 25 characters instead of 32 hex ones.
        BigInteger bigInteger = new BigInteger(input);
        return bigInteger.abs().toString(36);
    }

    /** The app's own files folder on external storage, or its internal one when there is none. */
    public static String getStorageRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** The app's cache folder on external storage, or its internal one when there is none. */
    public static String cacheRoot(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * 创建一个图片文件路径
     */
    public static String createPhotoFilePath() {
        String dcim = Environment.DIRECTORY_DCIM;
        StringBuilder builder = new StringBuilder().append(getStorageRootPath(AppContextHolder.context));
        String separator = File.separator;
        String dirPath = StringBuilderOutlines.b(separator, dcim, builder);
        // Creates the DCIM folder under the storage root when it does not exist yet.
        if (!FileUtils.exists(dirPath)) {
            FileUtils.mkdirs(dirPath);
        }
        // The name comes from the current millisecond, so two calls within the same millisecond
        // return the same path.
        return dirPath + separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static Uri getFileUri(CommonWebView webView, File imageFile) {
        String authority = webView.getFileProviderAuthority();
        // Uses the web view's own authority first and falls back to the cached lookup only when it
        // is empty.
        if (TextUtils.isEmpty(authority)) {
            synchronized(WebViewFileUtils.class) {
                authority = resolveFileProviderAuthority(webView.getContext());
            }
        }

        // An empty authority is logged and no URI is returned.
        if (TextUtils.isEmpty(authority)) {
            WebViewUtils.logTrace("CommonWebView", "We can't find fileProvider !!!!");
            return null;
        }
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        return FileProvider.getUriForFile(webView.getContext(), authority, imageFile);
    }
}
