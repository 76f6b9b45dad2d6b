/*
 * Manages local H5 web modules kept under a webH5 directory in the app's external files area, and
 * checks file and URL access for the web view. The common module is extracted from a bundled asset
 * zip. After extraction, the directory's last-modified time, its total size, the app version code
 * and the asset size are saved in ModularPrefs, so later calls can skip extraction when none of
 * them has changed. Other helpers turn file, content and document URIs into filesystem paths,
 * decide whether a preview path may be opened, and decide whether a URL's host is allowed. A small
 * key/value cache stores each value as a file under a Cache subdirectory.
 */
package com.renvozo.webview.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.compose.ui.text.StringBuilderOutlines;
import androidx.core.content.FileProvider;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

import app.AppContextHolder;
import fileutils.FileUtils;
import storage.ModularPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Everything is static; shared state is the webH5 tree on disk plus ModularPrefs entries whose
 * keys end in the module or asset name in upper case.
 */
public final class WebH5ModularUtils {
    /**
     * Asset path of the bundled common archive; the same string is the key suffix under which that
     * archive's version and size are recorded.
     */
    public static final String COMMON_ZIP_PATH = StringBuilderOutlines.b(File.separator, "common.zip", new StringBuilder("webH5"));
    /**
     * isSystemPath matches these roots as whole path segments, so each entry blocks itself and
     * everything below it.
     */
    public static final String[] BLOCKED_PATHS = new String[]{
        "/system", "/proc", "/sys", "/dev", "/vendor", "/sbin", "/etc"
    };
    public static int MODULE_VERSION = 1001;
    public static boolean isUnzipping = false;

    /**
     * Builds the module directory under webH5 without creating it or checking that it exists; null
     * only when webH5 itself could not be prepared.
     */
    public static File getModularFile(String module) {
        File webH5Dir = getWebH5Dir();
        if (webH5Dir == null) {
            return null;
        }
        return new File(webH5Dir, module);
    }

    public static File getWebH5Dir() {
        File destDir;
        // The first condition holds here, so the directory resolves to webH5 under the
        // app-specific external files directory.
        if (CommonWebView.getWebH5Config() == null || TextUtils.isEmpty(null)) {
            destDir = new File(AppContextHolder.context.getExternalFilesDir(null), "webH5");
        } else {
            destDir = new File((String) null);
        }
        // a plain file in the way is removed; a missing directory is created
        if ((destDir.exists() && destDir.isFile() && !destDir.delete()) || (!destDir.exists() && !destDir.mkdirs())) {
            // Null means the directory is unusable, and each helper built on it passes that null
            // on or does nothing.
            return null;
        }
        return destDir;
    }

    /**
     * If external storage is not in the mounted state, this returns without starting the task and
     * without calling the listener.
     */
    public static void unzipModularAsync(final String module, final String isFilterUnzipFile, final UncompressStatusListener uncompressStatusCallback) {
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return;
        }
        KotlinKtx.executeRunnable(new ModuleUncompressTask(module, isFilterUnzipFile, uncompressStatusCallback));
    }

    /**
     * Example: ("common", "js/app.js") yields <webH5>/common/js/app.js; an empty argument or an
     * unavailable webH5 directory yields null.
     */
    public static String getModularFilePath(String module, String filePath) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = getModularFile(module);
        if (file != null) {
            return new File(file, filePath).getAbsolutePath();
        }
        return null;
    }

    /**
     * Takes available() on a freshly opened asset stream as the size; any IOException is logged
     * and reported as 0, and the stream is closed either way.
     */
    public static long getAssetSize(String assetFileName) {
        InputStream is = null;
        try {
            is = AppContextHolder.context.getResources().getAssets().open(assetFileName);
            return is.available();
        } catch (IOException ex) {
            WebViewUtils.logError("CommonWebView", ex.toString(), ex);
            return 0L;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex2) {
                    WebViewUtils.logError("CommonWebView", ex2.toString(), ex2);
                }
            }
        }
    }

    /**
     * Reuses the extracted common module only when its files still match the recorded modify time
     * and size, the recorded version equals the current version code, and the recorded zip size
     * equals the asset size. Otherwise it extracts again and refreshes all four records.
     */
    public static boolean unzipCommonModule() {
        int zipVersion;
        String module = "common";
        File file = getModularFile(module);
        if (file == null) {
            return false;
        }
        String assetFileName = COMMON_ZIP_PATH;
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppContextHolder.context.getPackageManager().getPackageInfo(AppContextHolder.context.getPackageName(), 0);
        } catch (Exception e) {
        }
        // A failed package lookup gives version 0, the same value returned for a version never
        // recorded, so the decision then falls to the size comparison.
        if (packageInfo == null) {
            zipVersion = 0;
        } else {
            zipVersion = packageInfo.versionCode;
        }
        if (!file.exists()) {
            WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块不存在");
        } else {
            // Both records default to 0 when nothing was saved, so in non-developer mode existing
            // files without records always count as changed.
            long fileLastModifyTime = getModularModifyTime(module);
            long fileLastModifyTotalSize = getModularModifySize(module);
            if (isModularChanged(file, fileLastModifyTime, fileLastModifyTotalSize)) {
                WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块最后修改时间不一致，重新解压");
                // Only this branch clears the old tree. A version or size mismatch extracts over
                // the existing files, so files missing from the new archive stay on disk.
                FileUtils.deleteDirectory(file, true, true);
            } else {
                int lastZipVersion = getModularZipVersion(assetFileName);
                if (zipVersion != lastZipVersion) {
                    WebViewUtils.logDebug("MTCommandWebH5Utils", assetFileName + "模块最后版本号不一致，重新解压");
                } else {
                    long lastZipSize = getModularZipSize(assetFileName);
                    // Example: recorded version 120 equals the current 120 and recorded size 5000
                    // equals the asset size 5000, so nothing is extracted and true is returned.
                    if (getAssetSize(assetFileName) == lastZipSize) {
                        return true;
                    }
                    WebViewUtils.logDebug("MTCommandWebH5Utils", assetFileName + "模块最后zip大小不一致，重新解压");
                }
            }
        }
        // the bundled zip is extracted again when the module is missing or out of date
        int assetSize = 0;
        boolean res = false;
        InputStream is = null;
        try {
            is = AppContextHolder.context.getAssets().open(assetFileName);
            // The size is read before extraction consumes the stream; it is the value later
            // compared by getAssetSize.
            assetSize = is.available();
            res = unzipStream(is, file);
        } catch (IOException e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex2) {
                    WebViewUtils.logError("CommonWebView", ex2.toString(), ex2);
                }
            }
            WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块解压失败");
            return false;
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex3) {
                    WebViewUtils.logError("CommonWebView", ex3.toString(), ex3);
                }
            }
            WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块解压成功");
            long lastModifyTime2 = file.lastModified();
            if (lastModifyTime2 > 0) {
                WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块设置最后修改时时间:" + lastModifyTime2);
                setModularModifyTime(lastModifyTime2, module);
            }
            setModularModifySize(WebViewUtils.getTotalSize(file), module);
            setModularZipVersion(zipVersion, assetFileName);
            setModularZipSize(assetSize, assetFileName);
            WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块设置最后zip信息 size:" + assetSize + " version:" + zipVersion);
            throw th;
        }
        try {
            is.close();
        } catch (IOException ex) {
            WebViewUtils.logError("CommonWebView", ex.toString(), ex);
        }
        WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块解压" + (res ? "成功" : "失败"));
        // Records are written only on success, so after a failure the next call runs the same
        // checks against the old records.
        if (res) {
            long lastModifyTime = file.lastModified();
            // The directory's modify time is stored only when positive; a 0 time would leave the
            // earlier record in place.
            if (lastModifyTime > 0) {
                WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块设置最后修改时时间:" + lastModifyTime);
                setModularModifyTime(lastModifyTime, module);
            }
            setModularModifySize(WebViewUtils.getTotalSize(file), module);
            setModularZipVersion(zipVersion, assetFileName);
            setModularZipSize(assetSize, assetFileName);
            WebViewUtils.logDebug("MTCommandWebH5Utils", "通用模块设置最后zip信息 size:" + assetSize + " version:" + zipVersion);
        }
        return res;
    }

    /**
     * Extracts every entry of the zip stream into unzipDirectory, creating directories as needed.
     * Returns false on any error or on an entry that resolves outside the directory, and true only
     * if at least one entry was read. Files already written stay on disk when it fails partway.
     */
    public static boolean unzipStream(InputStream is, File unzipDirectory) {
        boolean hasEntry = false;
        ZipInputStream zipInputStream = null;
        OutputStream os = null;
        try {
            WebViewUtils.logDebug("MTCommandWebH5Utils", "unzipFile unzipDirectory = " + unzipDirectory.getAbsolutePath());
            // Closing zipInputStream on each exit path also closes the caller's stream, since
            // ZipInputStream closes the stream it wraps.
            zipInputStream = new ZipInputStream(is);
            if (!unzipDirectory.exists() && !unzipDirectory.mkdirs()) {
                WebViewUtils.logDebug("MTCommandWebH5Utils", "unzipFile.mkdirs() fail");
                try {
                    zipInputStream.close();
                } catch (IOException ex) {
                    WebViewUtils.logError("CommonWebView", ex.toString(), ex);
                }
                return false;
            }
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                // The name round-trips through the platform default charset before it is used as a
                // relative path.
                String name = new String(zipEntry.getName().getBytes());
                // entries that climb out of the target directory are skipped
                if (!name.contains("../")) {
                    File file = new File(unzipDirectory, name);
                    // Comparing canonical paths resolves symlinks and dot segments; an entry that
                    // ends up outside the directory aborts the whole extraction with false.
                    if (!file.getCanonicalPath().startsWith(unzipDirectory.getCanonicalPath())) {
                        try {
                            zipInputStream.close();
                            return false;
                        } catch (IOException ex2) {
                            WebViewUtils.logError("CommonWebView", ex2.toString(), ex2);
                            return false;
                        }
                    } else if (zipEntry.isDirectory()) {
                        if (!file.exists() && !file.mkdirs()) {
                            try {
                                zipInputStream.close();
                                return false;
                            } catch (IOException ex3) {
                                WebViewUtils.logError("CommonWebView", ex3.toString(), ex3);
                                return false;
                            }
                        }
                    } else {
                        // Entries can arrive without their directory entries, so parents are
                        // created here; if that fails, opening the output throws and the method
                        // returns false.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        os = new FileOutputStream(file);
                        // Copies in 4 KB chunks until read returns -1, then closes the file and
                        // clears os so the error paths do not close it again.
                        byte[] byteBuffer = new byte[4096];
                        while (true) {
                            int byteRead = zipInputStream.read(byteBuffer, 0, 4096);
                            if (byteRead == -1) {
                                break;
                            }
                            os.write(byteBuffer, 0, byteRead);
                        }
                        os.close();
                        os = null;
                    }
                }
                // Set for every entry, including names skipped for containing "../", so any
                // non-empty archive satisfies the final check.
                hasEntry = true;
            }
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            try {
                if (os != null) {
                    os.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException ex4) {
                WebViewUtils.logError("CommonWebView", ex4.toString(), ex4);
            }
            return false;
        } catch (Throwable th) {
            try {
                if (os != null) {
                    os.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException ex5) {
                WebViewUtils.logError("CommonWebView", ex5.toString(), ex5);
            }
            throw th;
        }
        try {
            zipInputStream.close();
        } catch (IOException ex6) {
            WebViewUtils.logError("CommonWebView", ex6.toString(), ex6);
        }
        // an archive without any entry counts as a failure
        return hasEntry;
    }

    /**
     * Example: getModularZipSize("common") reads the long under "KEY_MODULAR_ZIP_SIZECOMMON".
     * Upper-casing makes "Common" and "common" share one key, and an empty name reads as 0.
     */
    public static long getModularZipSize(String module) {
        if (TextUtils.isEmpty(module)) {
            return 0;
        }
        return ModularPrefs.prefs().getLong("KEY_MODULAR_ZIP_SIZE" + module.toUpperCase(), 0);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; an
     * empty name writes nothing.
     */
    public static void setModularZipSize(long size, String module) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        ModularPrefs.prefs().edit().putLong("KEY_MODULAR_ZIP_SIZE" + module.toUpperCase(), size).apply();
    }

    /**
     * Same key scheme as the size records; a value never recorded reads as 0.
     */
    public static int getModularZipVersion(String module) {
        if (TextUtils.isEmpty(module)) {
            return 0;
        }
        return ModularPrefs.prefs().getInt("KEY_MODULAR_ZIP_VERSION" + module.toUpperCase(), 0);
    }

    public static void setModularZipVersion(int zipVersion, String module) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        ModularPrefs.prefs().edit().putInt("KEY_MODULAR_ZIP_VERSION" + module.toUpperCase(), zipVersion).apply();
    }

    /**
     * Holds the total size of the extracted directory as measured after the last successful
     * extraction.
     */
    public static long getModularModifySize(String module) {
        if (TextUtils.isEmpty(module)) {
            return 0;
        }
        return ModularPrefs.prefs().getLong("KEY_MODULAR_MODIFY_SIZE" + module.toUpperCase(), 0);
    }

    public static void setModularModifySize(long modularModifySize, String module) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        ModularPrefs.prefs().edit().putLong("KEY_MODULAR_MODIFY_SIZE" + module.toUpperCase(), modularModifySize).apply();
    }

    /**
     * Holds the extracted directory's lastModified value from the last successful extraction; 0
     * means none recorded.
     */
    public static long getModularModifyTime(String module) {
        if (TextUtils.isEmpty(module)) {
            return 0;
        }
        return ModularPrefs.prefs().getLong("KEY_MODULAR_MODIFY_TIME" + module.toUpperCase(), 0);
    }

    public static void setModularModifyTime(long modularModifyTime, String module) {
        if (TextUtils.isEmpty(module) && modularModifyTime <= 0) {
            return;
        }
        ModularPrefs.prefs().edit().putLong("KEY_MODULAR_MODIFY_TIME" + module.toUpperCase(), modularModifyTime).apply();
    }

    /**
     * In developer mode only the directory's modify time is compared. Otherwise a recorded size of
     * 0 or below, a different modify time, or a different current total size all count as a
     * change.
     */
    public static boolean isModularChanged(File file, long lastModifyTime, long lastFileSize) {
        if (CommonWebView.getIsForDeveloper()) {
            if (file.lastModified() != lastModifyTime) {
                return true;
            }
        } else if (file.lastModified() != lastModifyTime || lastFileSize <= 0 || WebViewUtils.getTotalSize(file) != lastFileSize) {
            return true;
        }
        return false;
    }

    /**
     * Resolves a Uri to an absolute filesystem path. file URIs give their path; other URIs try the
     * _data column first, then authority-specific document rules, then the FileProvider path
     * strategy, and return null when none of these yields a path.
     */
    public static String getRealPathFromUri(Activity activity, Uri uri) {
        String data = null;
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            data = uri.getPath();
        } else {
            ContentResolver resolver = activity.getContentResolver();
            // A _data value that does not exist on disk leaves data null. That skips every later
            // fallback, so such a URI resolves to null.
            String columnData = getDataColumn(resolver, uri, null, null);
            if (columnData != null) {
                if (new File(columnData).exists()) {
                    data = columnData;
                }
            } else {
                if (DocumentsContract.isDocumentUri(activity, uri)) {
                    // Document ids have the form "type:rest"; split[1] is read without a length
                    // check in the media branch below.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    String authority = uri.getAuthority();
                    if ("com.android.externalstorage.documents".equals(authority)) {
                        if ("primary".equalsIgnoreCase(type) && split.length > 1) {
                            // Example: id "primary:Pictures/a.jpg" becomes <external
                            // storage>/Pictures/a.jpg; ids for other volumes are not mapped.
                            data = Environment.getExternalStorageDirectory().toString() + File.separator + split[1];
                        }
                    } else if ("com.android.providers.downloads.documents".equals(authority)) {
                        // Accepted only when the id has exactly two parts and the second part is
                        // an existing path.
                        if (split.length == 2 && new File(split[1]).exists()) {
                            data = split[1];
                        }
                    } else if ("com.android.providers.media.documents".equals(authority)) {
                        switch (type) {
                            case "audio":
                                // Example: id "audio:42" queries the audio table for the row whose
                                // _id is 42 and takes its _data path; types other than audio,
                                // image and video leave data null.
                                data = getDataColumn(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[]{split[1]});
                                break;
                            case "image":
                                data = getDataColumn(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[]{split[1]});
                                break;
                            case "video":
                                data = getDataColumn(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[]{split[1]});
                                break;
                        }
                    }
                    // A resolved document path is returned only if the file exists. An unresolved
                    // one falls through to the FileProvider strategy below.
                    if (data != null) {
                        if (new File(data).exists()) {
                            return data;
                        }
                        return null;
                    }
                } else if ("com.miui.gallery.open".equals(uri.getAuthority())) {
                    String realFilePath = uri.getPath();
                    // For this gallery authority, paths starting with /raw have every "/raw/"
                    // removed; other paths fall through to the FileProvider strategy.
                    if (realFilePath != null && realFilePath.startsWith("/raw")) {
                        String galleryFilePath = realFilePath.replace("/raw/", "");
                        if (new File(galleryFilePath).exists()) {
                            return galleryFilePath;
                        }
                        return null;
                    }
                } else if ("com.huawei.hidisk.fileprovider".equals(uri.getAuthority())) {
                    String hidiskUriPath = uri.getPath();
                    if (hidiskUriPath != null && hidiskUriPath.startsWith("/root")) {
                        // Example: "/root/storage/emulated/0/a.txt" becomes
                        // "/storage/emulated/0/a.txt", which is returned only if it exists.
                        String hidiskFilePath = hidiskUriPath.replace("/root", "");
                        if (new File(hidiskFilePath).exists()) {
                            return hidiskFilePath;
                        }
                        return null;
                    }
                }
                // fall back to the FileProvider's path strategy for the authority
                try {
                    // Looks up the private getPathStrategy(Context, String) declared on
                    // FileProvider by name and invokes it statically for the URI's authority.
                    Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", new Class[]{Context.class, String.class});
                    method.setAccessible(true);
                    Object obj = method.invoke(null, new Object[]{activity, uri.getAuthority()});
                    if (obj == null) {
                        WebViewUtils.logDebug("MTCommandWebH5Utils", "getRealPathFromUri null");
                        return null;
                    }
                    // Invokes each public method of the strategy that returns File, passing the
                    // Uri, and returns the first non-null result. Any exception, including a
                    // wrong-arity call, ends in null.
                    for (Method method2 : obj.getClass().getMethods()) {
                        if (method2.getReturnType() == File.class) {
                            File file = (File) method2.invoke(obj, new Object[]{uri});
                            if (file != null) {
                                WebViewUtils.logDebug("MTCommandWebH5Utils", " getRealPathFromUri file");
                                return file.getAbsolutePath();
                            }
                        }
                    }
                    return null;
                } catch (Exception e) {
                    WebViewUtils.logTrace("MTCommandWebH5Utils", e.toString());
                    return null;
                }
            }
        }
        return data;
    }

    /**
     * With security checks off, returns the raw path unchecked. With them on, the path must be
     * absolute; it is canonicalised, refused under a blocked system root, and refused inside the
     * app's data directory unless it lies in the cache directory. Every refusal or I/O error
     * surfaces as FileNotFoundException.
     */
    public static File getPreviewFile(Context context, String path) throws FileNotFoundException {
        if (TextUtils.isEmpty(path)) {
            throw new FileNotFoundException("Preview path is empty");
        }
        if (!CommonWebView.isSecurityCheckEnabled()) {
            return new File(path);
        }
        try {
            File candidate = new File(path);
            // Relative paths are refused here because they would resolve against the process
            // working directory.
            if (!candidate.isAbsolute()) {
                throw new FileNotFoundException("Only absolute file paths are supported");
            } else {
                // Canonicalising first means "..", "." and symlinks cannot carry a path past the
                // checks below.
                File canonical = candidate.getCanonicalFile();
                // Example: "/proc/self/maps" is refused because it lies under the /proc root.
                if (isSystemPath(canonical)) {
                    WebViewUtils.logWarning("MTCommandWebH5Utils", "Blocked preview access to system path: " + canonical.getPath());
                    throw new FileNotFoundException("Blocked system path");
                } else {
                    File dataDir = new File(context.getApplicationInfo().dataDir);
                    File canonicalDataDir = null;
                    // If the data directory cannot be canonicalised, the private-data check is
                    // skipped and only the system-root check applies.
                    try {
                        canonicalDataDir = dataDir.getCanonicalFile();
                    } catch (IOException e) {
                    }
                    // inside the app's private data only the cache directory may be previewed
                    if (canonicalDataDir != null && isPathWithin(canonical, canonicalDataDir)) {
                        File cacheDir = context.getCacheDir();
                        File canonicalCacheDir = null;
                        if (cacheDir != null) {
                            try {
                                canonicalCacheDir = cacheDir.getCanonicalFile();
                            } catch (IOException e2) {
                            }
                        }
                        // Example: <dataDir>/shared_prefs/x.xml is refused, while
                        // <dataDir>/cache/img.png passes when the cache directory is
                        // <dataDir>/cache.
                        if (canonicalCacheDir == null || !isPathWithin(canonical, canonicalCacheDir)) {
                            WebViewUtils.logWarning("MTCommandWebH5Utils", "Blocked preview access to private file: " + canonical.getPath());
                            throw new FileNotFoundException("Blocked private preview path");
                        }
                    }
                    return canonical;
                }
            }
        } catch (FileNotFoundException e3) {
            throw e3;
        } catch (IOException e4) {
            // Any other I/O failure from canonicalisation is rethrown as FileNotFoundException
            // with the original as its cause, so callers handle one exception type.
            FileNotFoundException cause = new FileNotFoundException(e4.getMessage());
            cause.initCause(e4);
            throw cause;
        }
    }

    /**
     * Compares the path strings as given, so callers pass canonical files. Adding the separator
     * keeps "/data/apple" from matching base "/data/app", while the base itself counts as within.
     */
    public static boolean isPathWithin(File target, File base) {
        String basePath = base.getPath();
        String path = target.getPath();
        return path.equals(basePath) || path.startsWith(basePath + File.separator);
    }

    /**
     * Example: "/system/bin/sh" and "/system" match, but "/systemx" does not.
     */
    public static boolean isSystemPath(File file) {
        String path = file.getPath();
        for (String blocked : BLOCKED_PATHS) {
            if (path.equals(blocked) || path.startsWith(blocked + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true in test or developer mode and for any non-network URL. A network URL passes
     * only if its host matches an extra whitelist entry or one of eleven built-in domains; an
     * empty URL or host fails.
     */
    public static boolean isWhiteListUrl(String url) {
        if (CommonWebView.getIsForTest() || CommonWebView.getIsForDeveloper()) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // only network URLs are checked against the host list
        if (!URLUtil.isNetworkUrl(url)) {
            // Example: file: and data: URLs return true here without any host check.
            return true;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        ArrayList<String> extraHostWhiteList = CommonWebView.getExtraHostWhiteList();
        if (extraHostWhiteList != null) {
            for (String extraHost : extraHostWhiteList) {
                // An entry matches its exact host or any subdomain; an entry starting with "."
                // also matches any host ending in it, so ".cdn.example" allows "a.cdn.example".
                if (extraHost != null && (isHostOf(host, extraHost) || (extraHost.startsWith(".") && host.endsWith(extraHost)))) {
                    return true;
                }
            }
        }
        // Each domain matches itself and its subdomains, so "m.photo-lab.example" passes and
        // "xphoto-lab.example" does not.
        return isHostOf(host, "photo-lab.example") || isHostOf(host, "draw-lab.example")
                || isHostOf(host, "layout-lab.example") || isHostOf(host, "retouch-lab.example")
                || isHostOf(host, "clip-lab.example") || isHostOf(host, "stats-lab.example")
                || isHostOf(host, "cloud-lab.example") || isHostOf(host, "canvas-lab.example")
                || isHostOf(host, "sparkle-lab.example") || isHostOf(host, "toolbox-lab.example")
                || isHostOf(host, "beauty-lab.example");
    }

    /**
     * The leading dot in the suffix test means only whole labels match.
     */
    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Returns the _data value from the first row of the query. It returns null for a null cursor,
     * an empty result, a missing column or any exception, and always closes the cursor.
     */
    public static String getDataColumn(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = resolver.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                return string;
            }
            return null;
        } catch (Exception e) {
            WebViewUtils.logTrace("MTCommandWebH5Utils", e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when the webH5 directory cannot be prepared; otherwise it returns a File under
     * that directory, built from "Download" and path, and does not create it.
     */
    public static File getDownloadFile(String path) {
        File webH5Dir = getWebH5Dir();
        if (webH5Dir == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder("Download");
        return new File(webH5Dir, StringBuilderOutlines.b(File.separator, path, builder));
    }

    /**
     * Reads the stored file name for the topic under an upper-cased key; an empty topic or an
     * absent entry gives null.
     */
    public static String getTopicNewZipFileName(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return null;
        }
        return ModularPrefs.prefs().getString("KEY_TOPIC_NEW_ZIP_FILE_NAME" + topic.toUpperCase(), null);
    }

    /**
     * An empty topic stores nothing; the file name is written as given, null included.
     */
    public static void setTopicNewZipFileName(String topic, String fileName) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        ModularPrefs.prefs().edit().putString("KEY_TOPIC_NEW_ZIP_FILE_NAME" + topic.toUpperCase(), fileName).apply();
    }

    /**
     * The file is named from the key through md5Base36 inside webH5/Cache. Any existing file is
     * deleted first, so an empty or null value removes the entry instead of writing one.
     */
    public static void saveKeyValueToFile(String key, String value) {
        File cacheSubPath;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        File outFile = getWebH5Dir();
        if (outFile == null) {
            cacheSubPath = null;
        } else {
            cacheSubPath = new File(outFile, "Cache");
        }
        if (cacheSubPath != null) {
            String fileName = WebViewFileUtils.md5Base36(key);
            File file = new File(cacheSubPath, fileName);
            // Deleting before writing means a failed write leaves no file rather than the old
            // value.
            FileUtils.delete(file);
            if (!TextUtils.isEmpty(value)) {
                String str = file.getAbsolutePath();
                FileWriter writer = null;
                try {
                    File file2 = new File(str);
                    if (!file2.exists()) {
                        file2.getParentFile().mkdirs();
                    }
                    // FileWriter uses the platform default charset and truncates; write errors are
                    // logged and not rethrown.
                    writer = new FileWriter(file2);
                    writer.write(value);
                } catch (Exception e3) {
                    Debug.error(e3);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e4) {
                            Debug.error(e4);
                        }
                    }
                }
                // This is logged after the write attempt, whether or not the write succeeded.
                WebViewUtils.logDebug("MTCommandWebH5Utils", "saveKeyValue2File key:" + key + " value:" + value);
            }
        }
    }

    /**
     * The meaning of status is set by whoever reports it; no values are defined in this class.
     */
    public interface UncompressStatusListener {
        void onWebViewModularUncompressStatusChange(int status, boolean result);
    }
}
