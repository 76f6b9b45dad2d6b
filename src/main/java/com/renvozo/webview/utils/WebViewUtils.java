/*
 * Static helpers for a web view component: logging that writes only when
 * CommonWebView.isWriteLog() is on, file-name and extension guessing for downloads, size and
 * readability checks for paths and content URIs, a user-agent builder, image caching through
 * Glide, and intents that view a URI or install an APK through a FileProvider. Download handling
 * runs from guessFileName into isApkUrl, where a name still ending in ".bin" counts as an APK. The
 * only shared mutable state is appLabelRes, which getAppName fills on first use. Most helpers
 * reach the application through AppContextHolder.instance, so that holder must be set before they
 * run.
 */
package com.renvozo.webview.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.MediaFileManager;
import com.renvozo.webview.listener.DefaultListeners;

import app.AppContextHolder;
import fileutils.FileUtils;
import language.LanguageUtils;
import androidx.core.content.PermissionChecker;
import util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

@SuppressWarnings("StringOperationCanBeSimplified")
public final class WebViewUtils {

    /**
     * Appended to every string getUserAgent returns; the leading space separates it from the
     * generated part.
     */
    public static final String USER_AGENT_VALUE = " MTWebView/5.8.9";

    /**
     * Zero means not yet known: getAppName copies ApplicationInfo.labelRes into it on first call,
     * and a caller may set it beforehand to override the label.
     */
    public static int appLabelRes = 0; // 存放 app 名称的字符串资源 Id

    public static void logDebug(@NonNull String tag, @NonNull String msg) {
        if (CommonWebView.isWriteLog()) {
            Debug.debug(tag, msg);
        }
    }

    public static void logWarning(@NonNull String tag, @NonNull String msg) {
        // Unlike logDebug, this also checks Debug.LEVEL and writes straight to android.util.Log,
        // substituting "noMsg" for a null message.
        if (CommonWebView.isWriteLog() && Debug.LEVEL.isSameOrLessThan(Debug.DebugLevel.WARNING)) {
            Log.w(tag, msg != null ? msg : "noMsg");
        }
    }

    public static void logError(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr) {
        if (CommonWebView.isWriteLog()) {
            Debug.error(tag, msg, tr);
        }
    }

    /**
     * Trace output goes through Debug.error with no throwable, so traces appear at error level.
     */
    public static void logTrace(@NonNull String tag, @NonNull String msg) {
        if (CommonWebView.isWriteLog()) {
            Debug.error(tag, msg, null);
        }
    }

    public static void logInfo(@NonNull String tag, String msg) {
        if (CommonWebView.isWriteLog() && Debug.LEVEL.isSameOrLessThan(Debug.DebugLevel.INFO)) {
            Log.i(tag, msg != null ? msg : "noMsg");
        }
    }

    public static String guessFileName(@NonNull String url, String contentDisposition, @Nullable String mimeType) {
        // Without a Content-Disposition header the name comes from the URL alone: octet-stream
        // downloads are guessed with the default MIME type, and other types are guessed without a
        // MIME type first, retrying with it only when URLUtil falls back to ".bin".
        if (TextUtils.isEmpty(contentDisposition)) {
            String fileName;
            if ("application/octet-stream".equals(mimeType)) {
                fileName = URLUtil.guessFileName(url, null, getDefaultMimeType());
            } else {
                fileName = URLUtil.guessFileName(url, null, null);
                if (fileName.endsWith(".bin")) {
                    fileName = URLUtil.guessFileName(url, null, mimeType);
                }
            }

            // Any name still ending in ".bin" is renamed to ".apk"; for example "file.bin" has
            // length 8, the first 4 characters "file" are kept, giving "file.apk".
            if (fileName.endsWith(".bin")) {
                fileName = fileName.substring(0, fileName.length() - ".bin".length()) + ".apk";
            }
            return fileName;
        }
        // With a Content-Disposition header URLUtil decides the name, and no ".bin" rewrite
        // applies.
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * Recursive sum of file lengths: a missing path gives 0, a directory whose listing fails
     * (listFiles returns null) adds 0, and directories themselves add nothing beyond their
     * contents.
     */
    public static long getTotalSize(File f) {
        long size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File file : files) {
                        size += getTotalSize(file);
                    }
                }
            } else {
                size = f.length();
            }
        }
        return size;
    }

    /**
     * 获取文件后缀名，传入 content uri 时根据其 MIME 类型获取扩展名
     */
    @NonNull
    public static String getFileExtension(Context context, String file) {
        String fileName = file;
        // For a content URI the extension comes from the resolver's MIME type through MimeTypeMap;
        // an empty string is returned when either lookup gives nothing.
        if (fileName.startsWith(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            final String mimeTypeFromExtension = cr.getType(Uri.parse(file));
            if (TextUtils.isEmpty(mimeTypeFromExtension)) {
                return "";
            } else {
                String result = MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(mimeTypeFromExtension);
                if (result == null) {
                    return "";
                } else {
                    return result;
                }
            }
        } else {
            // Only the last path segment is searched, so a dot in a directory name is ignored:
            // "dir.v2/readme" gives "", "a/photo.tar.gz" gives "gz", and "a/photo." gives "".
            fileName = new File(fileName).getName();
            final int index = fileName.lastIndexOf(".");
            if (index == -1) {
                return "";
            } else {
                return fileName.substring(index + 1);
            }
        }
    }

    /**
     * The folder that holds the web view's temporary media files.
     */
    public static String getRootDirPath(Context context) {
        return WebViewFileUtils.cacheRoot(context);
    }

    /**
     * Decodes the fixed Base64 constant into the MIME type guessFileName uses for octet-stream
     * downloads; returns null if decoding throws.
     */
    public static String getDefaultMimeType() {
        try {
            return new String(Base64.decode(
                "YXBwbGljYXRpb24vdm5kLmFuZHJvaWQucGFja2FnZS1hcmNoaXZl".getBytes(),
                Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    public static String getAppName(@NonNull Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (appLabelRes == 0) {
            appLabelRes = applicationInfo.labelRes;
        }
        // Still zero means the application has no label resource, so the label is read from the
        // PackageManager instead.
        if (appLabelRes == 0) {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } else {
            return context.getString(appLabelRes);
        }
    }

    /**
     * 获取用户当前的语言
     */
    public static String getLanguageCode() {
        // Maps LanguageUtils type codes to language tags; any code not listed, such as 3 or 10,
        // yields "en".
        int languageCode = LanguageUtils.getLanguageType();
        String lang = "en";
        switch (languageCode) {
            case 1:
                lang = "zh-Hans";
                break;
            case 2:
                lang = "zh-Hant";
                break;
            case 4:
                lang = "ko";
                break;
            case 5:
                lang = "ja";
                break;
            case 6:
                lang = "th";
                break;
            case 7:
                lang = "id";
                break;
            case 8:
                lang = "vi";
                break;
            case 9:
                lang = "hi";
                break;
            case 12:
                lang = "es";
                break;
            case 13:
                lang = "pt";
                break;
            case 11:
                lang = "bo";
                break;
            default:
                lang = "en";
        }
        return lang;
    }

    public static Locale getCurrentLocale() {
        Locale mCurrentLocale = null;
        try {
            // Reads the locale from the application's resource configuration; if that throws or
            // yields null, Locale.getDefault() is used.
            mCurrentLocale =
                AppContextHolder.instance.getResources().getConfiguration().locale;
        } catch (Exception e) {
            logError("CommonWebView", e.toString(), e);
        }

        if (mCurrentLocale == null) {
            mCurrentLocale = Locale.getDefault();
        }
        return mCurrentLocale;
    }

    //统一组装useragent
    public static String getUserAgent(@NonNull Context context,
                                      @Nullable String languageCode) {
        String packagePrefix = context.getPackageName();//包名
        // A few package names are replaced by fixed prefixes in the agent string; all others are
        // used unchanged.
        if ("com.mt.mtxx.mtxx".equals(packagePrefix)) {
            packagePrefix = "com.renvozo.mtxx.mtxx";
        } else if ("com.renvozo.meiyancamera".equals(packagePrefix)) {
            packagePrefix = "com.renvozo.myxj";
        } else if ("com.renvozo.meipaimv".equals(packagePrefix)) {
            packagePrefix = "com.renvozo.mtmv";
        } else if ("com.renvozo.meipailite".equals(packagePrefix)) {
            packagePrefix = "(lite) com.renvozo.mtmv";
        }

        String is64Bit;
        // Reports "true" when the device lists at least one 64-bit ABI.
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            is64Bit = String.valueOf(true);
        } else {
            is64Bit = String.valueOf(false);
        }
        String mUserAgent;

        // Two formats exist: when the default listener reports permission granted, the version
        // name is used with a space before "(android"; otherwise the integer versionCode with no
        // space. Example: prefix "pkg", version "2.1", release "13", language "en" on a 64-bit
        // device gives "pkg/2.1 (android13)/lang:en/isDeviceSupport64Bit:true" plus
        // USER_AGENT_VALUE. A null languageCode appears as "lang:null".
        if (DefaultListeners.defaultWebViewListener.isPermissionGranted(context)) {
            String packageVersionName = "";
            PackageInfo pi = null;
            try {
                pi =
                    AppContextHolder.instance.getPackageManager().getPackageInfo(
                        AppContextHolder.instance.getPackageName(), 0);
            } catch (Exception e) {
            }
            // Package lookup failures are swallowed, leaving an empty version name here and
            // versionCode 0 in the other branch.
            if (pi != null) {
                packageVersionName = pi.versionName;
            }
            mUserAgent = packagePrefix
                + "/"
                + packageVersionName
                + " ("
                + "android"
                + Build.VERSION.RELEASE
                + ")/lang:"
                + languageCode
                + "/isDeviceSupport64Bit:"
                + is64Bit;
        } else {
            PackageInfo pi =
                null;
            try {
                pi = AppContextHolder.instance.getPackageManager().getPackageInfo(
                    AppContextHolder.instance.getPackageName(), 0);
            } catch (Exception e) {
            }
            int versionCode = 0;
            if (pi != null) {
                versionCode = pi.versionCode;
            }

            mUserAgent = packagePrefix
                + "/"
                + versionCode
                + "(android"
                + Build.VERSION.RELEASE
                + ")/lang:"
                + languageCode
                + "/isDeviceSupport64Bit:"
                + is64Bit;
        }

        return mUserAgent + USER_AGENT_VALUE;
    }

    /**
     * 将图片存到缓存目录下，返回保存的本地地址，注意不能在主线程调用。
     */
    public static String saveImageToCache(@NonNull CommonWebView webView, @NonNull String url) {
        // The name joins the view's hash code with md5Base36 of the URL, so the same URL in the
        // same view maps to the same registered path and an existing file is returned without
        // loading. Glide's submit().get() blocks, which is why this must run off the main thread.
        int webViewHash = webView.hashCode();
        String fileName = webViewHash + WebViewFileUtils.md5Base36(url) + ".jpg";

        String path =
            MediaFileManager.INSTANCE.registerMediaFile(webView, fileName);
        FileOutputStream fos = null;
        boolean ret = new File(path).exists();
        try {
            if (!ret) {
                Bitmap bitmap =
                    null;
                try {
                    bitmap = Glide.with(
                        webView).asBitmap().load(url).submit(
                            Target.SIZE_ORIGINAL,
                            Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                    logWarning("Utils", "glide load " + e);
                }

                // When the first load throws or yields no bitmap, the same Glide request is
                // submitted once more.
                if (bitmap == null) {
                    try {
                        bitmap = Glide.with(
                            webView).asBitmap().load(url).submit(
                                Target.SIZE_ORIGINAL,
                                Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        logWarning("Utils", "media tools" + e);
                    }
                }

                if (bitmap != null) {
                    fos = new FileOutputStream(path);
                    // Compressing at JPEG quality 100; if compression fails the partial file is
                    // deleted and null is returned, and if no bitmap was loaded ret stays false,
                    // also giving null.
                    boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    IoUtils.closeQuietly(fos);
                    // Cleared so the finally block does not close the stream a second time.
                    fos = null;
                    if (!result) {
                        ret = false;
                        new File(path).delete();
                    } else {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            logWarning("Utils", "save bitmap" + e);
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return ret ? path : null;
    }

    public static boolean isFileAvailable(Context context, @NonNull String uriOrPath) {
        if (uriOrPath.startsWith("content://")) {
            return getFileLength(context, uriOrPath) > 0;
        } else if (uriOrPath.startsWith("file://")) {
            String path = Uri.parse(uriOrPath).getPath();
            return path != null && canReadFile(path);
        } else {
            return canReadFile(uriOrPath);
        }
    }

    public static boolean canReadFile(String filePath) {
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(filePath);
            // Requires at least one readable byte: an empty file returns false, and a missing or
            // unreadable file is logged and returns false.
            if (fs.available() > 0) {
                fs.read();
                return true;
            }
            return false;
        } catch (Exception e) {
            logWarning("Utils", "canRead" + e);
            return false;
        } finally {
            IoUtils.closeQuietly(fs);
        }
    }

    public static long getFileLength(Context context, String contentUri) {
        ParcelFileDescriptor pfd = null;
        // Opens the descriptor read-only to get its size; a null descriptor or any exception gives
        // 0, and the descriptor is closed in every case.
        if (contentUri.startsWith(ContentResolver.SCHEME_CONTENT)) {
            try {
                Uri mediaUri = Uri.parse(
                    contentUri);
                pfd = context.getContentResolver()
                    .openFileDescriptor(mediaUri, "r");
                if (pfd != null) {
                    return pfd.getStatSize();
                } else {
                    return 0;
                }
            } catch (Exception e) {
                return 0;
            } finally {
                IoUtils.closeQuietly(pfd);
            }
        } else {
            // Non-content strings are treated as file paths; File.length() gives 0 when the file
            // does not exist.
            return new File(contentUri).length();
        }
    }


    /**
     * 跳转到系统的程序
     */
    public static void openUri(Uri uri) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Started from the application context rather than an activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed; the type comes from the content resolver, and
            // failures such as no matching activity are only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, AppContextHolder.instance.getContentResolver().getType(uri));

            AppContextHolder.instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装一个apk文件
     *
     * @param path   Apk文件路径
     */
    public static void installApk(String path) {
        AppContextHolder appContext =
            AppContextHolder.instance;
        File apkFile = new File(path);
        // The APK path is exposed through a FileProvider URI under the resolved authority, with
        // read permission granted to the receiving app.
        String mAuthority = WebViewFileUtils.resolveFileProviderAuthority(appContext);

        try {
            String extension = FileUtils.getFileExtension(path);
            String mime = "";
            // A path without an extension leaves the type empty, and MimeTypeMap may return null
            // for an unknown extension.
            if (!TextUtils.isEmpty(extension)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(
                androidx.core.content.FileProvider.getUriForFile(AppContextHolder.instance, mAuthority, new File(path)), mime);

            AppContextHolder.instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为 Apk 下载链接
     *
     * @param contentDisposition content-disposition 字段
     * @param mimetype           Mimetype 字段
     * @return true ：Apk 下载链接， false ：非 Apk 下载链接
     */
    public static boolean isApkUrl(@NonNull String url, @Nullable String contentDisposition, @Nullable String mimetype) {
        // An empty URL returns false; otherwise the guessed name is checked case-insensitively for
        // ".apk", so a guess that fell back to ".bin" also counts.
        if (!TextUtils.isEmpty(url)) {
            String fileName = guessFileName(url, contentDisposition, mimetype);
            if (!TextUtils.isEmpty(fileName)
                && fileName.toLowerCase().endsWith(".apk")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasStoragePermission(Context context) {
        // Above API 28 this returns true without any check; on older releases it requires
        // WRITE_EXTERNAL_STORAGE to be granted.
        return (Build.VERSION.SDK_INT > 28)
            || (PermissionChecker
            .checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PermissionChecker.PERMISSION_GRANTED);
    }
}
