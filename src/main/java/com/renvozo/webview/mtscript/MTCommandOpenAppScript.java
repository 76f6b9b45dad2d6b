/*
 * Opens a third-party app for a web page. OpenAppCallback parses the Model and calls launchApp,
 * which checks the installed version, builds a scheme or launch intent and starts it. When the app
 * is missing, too old or cannot be launched, handleNotInstalled falls back to a market link, a
 * storage-permission request or handleDownloadApk. handleDownloadApk opens a market link, starts a
 * plain download, reuses a local APK in the public Downloads folder, or enqueues a DownloadManager
 * job. trackJump reports jump type 2 for a launch, 3 for a market link, 1 for the market by
 * package, and 4 after the APK download branch.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.util.AppMarketUtil;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.ApkDownloadUtils;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.download.DownloadStatusTask;
import com.renvozo.webview.fragment.PermissionBean;
import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebViewUtils;

import app.AppContextHolder;
import fileutils.FileUtils;
import app.toast.ToastHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 跳转三方 App 的命令
 */
public final class MTCommandOpenAppScript extends BaseCommandScript {

    public static class Model implements UnProguard {
        /**
         * app 的包名
         */
        @SerializedName("package")
        public String packageName;
        /**
         * Minimum versionCode, consulted only when minVersion is empty and this value is above
         * zero.
         */
        @SerializedName("version")
        public int version;
        /**
         * Dotted minimum versionName, compared part by part as integers; it takes precedence over
         * version.
         */
        @SerializedName("minVersion")
        public String minVersion;
        /**
         * url scheme
         */
        @SerializedName("scheme")
        public String scheme;
        /**
         * app 未安装或版本过低时使用的下载或应用市场链接
         */
        @SerializedName("url")
        public String url;
        /**
         * 跳转前的提示语，如无则直接跳转
         */
        @SerializedName("tips")
        public String tips;
        /**
         * 为 true 且有 url 时直接打开应用市场链接
         */
        @SerializedName("downloadRedirect")
        public boolean downloadRedirect = false;

        /**
         * When set, handleDownloadApk uses its own DownloadManager path with duplicate and
         * local-file checks and passes this hash to the APK verification; when empty, it uses
         * DownloadHelper instead.
         */
        public String md5;

        public String push_title;   // 推送标题
        public String push_installed;   // 安装成功推送
        public String push_not_installed;   // 未安装消息推送

    }

    /**
     * Defaults to true and takes the web view's setting when a web view is given. When false,
     * handleDownloadApk never downloads and only tries the app market by package name.
     */
    public boolean canDownloadApk = true;

    public MTCommandOpenAppScript(Activity activity,
                                  CommonWebView webView,
                                  Uri uri) {
        super(activity, webView, uri);

        if (webView != null) {
            canDownloadApk = webView.isCanDownloadApk();
        }
    }

    @Override
    public final boolean execute() {
        requestParams(new OpenAppCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return true;
    }

    public static void launchApp(MTCommandOpenAppScript script, final FragmentActivity activity, CommonWebView webView, Model params) {
        String packageName = params.packageName;
        String scheme = params.scheme;
        // The version check runs only when there is a package name and at least one minimum;
        // otherwise control goes straight to building the intent.
        if (!TextUtils.isEmpty(packageName) && (!TextUtils.isEmpty(params.minVersion) || params.version > 0)) {
            script.getAppCommandScriptListener().logMessage(params.packageName);
            try {
                // Throws NameNotFoundException when the package is not installed, which the catch
                // below treats like an app that is too old.
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(params.packageName, 0);
                if (!TextUtils.isEmpty(params.minVersion)) {
                    // A null installed versionName, or one equal to minVersion as text, passes
                    // without any comparison.
                    if (packageInfo.versionName != null && !TextUtils.equals(packageInfo.versionName, params.minVersion)) {
                        String[] split1 = packageInfo.versionName.split("\\.");
                        String[] split2 = params.minVersion.split("\\.");
                        int minLen = Math.min(split1.length, split2.length);
                        boolean newer = false;
                        // Example: installed 2.10.1 against minimum 2.9. Part 0 matches as text
                        // and is skipped; part 1 parses to 10 and 9, so newer is set and the loop
                        // stops. Installed 2.8 gives 8 < 9 and the not-installed path.
                        for (int i = 0; i < minLen; i++) {
                            if (!TextUtils.equals(split1[i], split2[i])) {
                                int version1 = Integer.parseInt(split1[i]);
                                int version2 = Integer.parseInt(split2[i]);
                                // Parts that differ as text but not as numbers, such as 01 and 1,
                                // are treated as equal.
                                if (version1 == version2) {
                                    continue;
                                }
                                if (version1 < version2) {
                                    script.handleNotInstalled(activity, webView, params, true);
                                    return;
                                }
                                newer = true;
                                break;
                            }
                        }
                        // When every shared part matches, a shorter installed version counts as
                        // older. For example, 2.9 against a minimum of 2.9.1 is rejected, while
                        // 2.9.1 against 2.9 passes.
                        if (!newer && split1.length < split2.length) {
                            script.handleNotInstalled(activity, webView, params, true);
                            return;
                        }
                    }
                } else if (params.version > 0 && packageInfo.versionCode < params.version) {
                    script.handleNotInstalled(activity, webView, params, true);
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                script.handleNotInstalled(activity, webView, params, true);
                return;
            } catch (NumberFormatException e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
        }

        try {
            Intent launchIntent;
            // 如果有 schema 则优先跳转到 schema，如果有 packageName 需要指定包名
            if (!TextUtils.isEmpty(scheme)) {
                launchIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(scheme);
                Uri.Builder builder = uri.buildUpon();
                // origin_app and origin_gid are added only when the scheme does not already carry
                // them, so values supplied by the page are kept; mtw_source is appended on every
                // call.
                if (TextUtils.isEmpty(uri.getQueryParameter("origin_app"))) {
                    builder.appendQueryParameter("origin_app", activity.getPackageName());
                }
                if (TextUtils.isEmpty(uri.getQueryParameter("origin_gid"))) {
                    String gid = script.getEventListener().getGid();
                    if (!TextUtils.isEmpty(gid)) {
                        builder.appendQueryParameter("origin_gid", gid);
                    }
                }
                builder.appendQueryParameter("mtw_source", "2");

                uri = builder.build();
                launchIntent.setData(uri);
                // Overwriting params.scheme means the later trackJump call reports the extended
                // URI and reads creative_id and the other parameters from it.
                params.scheme = uri.toString();
                if (!TextUtils.isEmpty(packageName)) {
                    // With a package set, only that app may take the scheme. If no activity
                    // matches, starting it throws, and the catch below leads to
                    // handleNotInstalled.
                    launchIntent.setPackage(packageName);
                }
            } else if (!TextUtils.isEmpty(packageName)) {
                // getLaunchIntentForPackage returns null when the package is absent or has no
                // launcher activity, which also ends in handleNotInstalled.
                launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                launchIntent = null;
            }

            if (launchIntent != null) {
                // The fallback below starts the activity from the Application context, and
                // starting an activity from a non-activity context without NEW_TASK throws.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommandScriptListener commandScriptListener = script.mCommandScriptListener;
                // A listener returning true from onOpenActivity takes over the launch; otherwise
                // the application context starts the intent.
                if (commandScriptListener == null || !commandScriptListener.onOpenActivity(activity, launchIntent)) {
                    activity.getApplication().startActivity(launchIntent);
                }
                script.trackJump(params, 2, params.scheme);

                return;
            }
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
        // Reached when there is neither scheme nor package, when the launch intent is null, or
        // when launching threw.
        script.handleNotInstalled(activity, webView, params, true);
    }

    /**
     * Fallback order: a market link when downloadRedirect is set and url is present;
     * handleDownloadApk directly when url is empty; otherwise a storage permission check before
     * downloading.
     */
    public final void handleNotInstalled(FragmentActivity activity, CommonWebView webView, Model params, boolean remind) {
        if (params.downloadRedirect && !TextUtils.isEmpty(params.url)) {
            mCommandScriptListener.openAppMarketLink(activity, webView, params.url);
            trackJump(params, 3, params.url);
            return;
        }

        // With no url, handleDownloadApk goes straight to the app market by package name, so no
        // storage permission is needed.
        if (TextUtils.isEmpty(params.url)) {
            handleDownloadApk(activity, webView, params);
            return;
        }

        // The permission request goes through the web view's listener, not the script's
        // mCommandScriptListener used for market links.
        CommandScriptListener commandScriptListener = webView.getMTCommandScriptListener();

        if (WebViewUtils.hasStoragePermission(activity)) {
            handleDownloadApk(activity, webView, params);
        } else if (remind) {
            commandScriptListener.requestPermissions(
                    activity,
                    Collections.singletonList(new PermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            activity.getString(R.string.web_view_storage_permission_title),
                            activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity)))),
                    (permissions, grantResults) -> {
                        // Only the first result is checked because a single permission is
                        // requested; a denial drops the request without feedback.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            handleDownloadApk(activity, webView, params);
                        }
                    }
            );
        }
    }

    /**
     * Non-APK urls go to the market listener, and APK urls are downloaded when canDownloadApk
     * allows. An empty url, or downloads turned off, fall back to the app market for packageName.
     */
    public final void handleDownloadApk(FragmentActivity activity, CommonWebView webView, Model params) {
        String url = params.url;
        if (!TextUtils.isEmpty(url)) {
            // 如果不是 apk 地址就直接使用 openAppMarketLink 打开
            if (!WebViewUtils.isApkUrl(url, null, null)) {
                mCommandScriptListener.openAppMarketLink(activity, webView, url);
                trackJump(params, 3, params.url);
                return;
            }

            if (canDownloadApk) {
                // The labelled block lets the branches below jump straight to the type 4 trackJump
                // once an installed app has been opened or a local APK handed to verifyApk.
                download:
                if (TextUtils.isEmpty(params.md5)) {
                    // Without an md5, the url goes to DownloadHelper with no duplicate check and
                    // no reuse of a local file.
                    DownloadHelper.startDownload(url, null, WebViewUtils.getDefaultMimeType());
                } else {
                    String md5 = params.md5;
                    ConcurrentHashMap<Long, String> downloadingUrls = ApkDownloadUtils.pendingUrls;
                    if (TextUtils.isEmpty(url)) {
                        WebViewUtils.logWarning("DownloadApkHelper", "download url is null or length = 0");
                    } else if (downloadingUrls.containsValue(url)) {
                        WebViewUtils.logWarning("DownloadApkHelper", "file is download! so return. " + url);
                    } else {
                        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        // The public Downloads directory must exist or be creatable; otherwise
                        // nothing is downloaded, but the jump is still tracked with type 4.
                        if (downloadDir.exists() && downloadDir.isDirectory() || downloadDir.mkdirs()) {
                            boolean exists;
                            if (!TextUtils.isEmpty(url)) {
                                // Any exception while deriving the file name counts as no local
                                // file, so a fresh download is queued.
                                try {
                                    String fileName = ApkDownloadUtils.getApkFileName(url);
                                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                            .getPath() + File.separator + fileName;
                                    exists = new File(filePath).exists();
                                } catch (Exception e) {
                                    WebViewUtils.logError("DownloadApkHelper", e.getMessage(), null);
                                    exists = false;
                                }
                            } else {
                                exists = false;
                            }
                            // 已下载过时，应用已安装则直接打开，否则使用已下载的安装包
                            if (exists) {
                                String fileName = ApkDownloadUtils.getApkFileName(url);
                                StringBuilder builder = new StringBuilder()
                                        .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                        .getPath());
                                String apkPath = androidx.compose.ui.text.StringBuilderOutlines.b(File.separator, fileName, builder);
                                String apkPackageName;
                                PackageInfo packageArchiveInfo;
                                // Reads the package name from the APK archive. A file that cannot
                                // be parsed yields null and skips the installed-app check.
                                if (!TextUtils.isEmpty(apkPath) && (packageArchiveInfo = AppContextHolder.appContext.getPackageManager()
                                        .getPackageArchiveInfo(apkPath, 1)) != null) {
                                    apkPackageName = packageArchiveInfo.packageName;
                                } else {
                                    apkPackageName = null;
                                }
                                if (!TextUtils.isEmpty(apkPackageName)) {
                                    PackageInfo installedInfo = null;
                                    try {
                                        installedInfo = AppContextHolder.appContext.getPackageManager().getPackageInfo(apkPackageName, 0);
                                    } catch (PackageManager.NameNotFoundException ignore) {
                                    }
                                    // If the APK's package is already installed, its launcher
                                    // opens and no download happens. A launch failure, including a
                                    // null launch intent, is logged and falls through to verifying
                                    // the file.
                                    if (installedInfo != null) {
                                        try {
                                            activity.startActivity(activity.getPackageManager()
                                                    .getLaunchIntentForPackage(apkPackageName));
                                            break download;
                                        } catch (Exception e) {
                                            WebViewUtils.logError("DownloadApkHelper", e.getMessage(), null);
                                        }
                                    }
                                }
                                // An APK already on disk is handed to verifyApk with the md5
                                // instead of being downloaded again.
                                if (FileUtils.exists(apkPath)) {
                                    ApkDownloadUtils.verifyApk(url, md5, apkPath);
                                    break download;
                                }
                            }
                            try {
                                // Reached when no local APK was found or none could be reused.
                                DownloadManager downloadManager = (DownloadManager) AppContextHolder.appContext.getSystemService("download");
                                if (downloadManager != null) {
                                    String fileName = ApkDownloadUtils.getApkFileName(url);
                                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                            .getPath() + File.separator + fileName;
                                    Uri uri = Uri.parse(url);
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setTitle(fileName);
                                    request.setMimeType(WebViewUtils.getDefaultMimeType());
                                    // The destination matches the path checked above, so a
                                    // finished file is found and reused on the next request for
                                    // the same url.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                    request.setNotificationVisibility(1);
                                    long downloadId = downloadManager.enqueue(request);
                                    // Both maps are keyed by the DownloadManager id; recording the
                                    // url here is what lets the duplicate check above skip repeat
                                    // requests.
                                    downloadingUrls.put(downloadId, url);
                                    ApkDownloadUtils.downloadPaths.put(downloadId, filePath);
                                    WebViewUtils.logDebug("DownloadApkHelper", "start download app: " + url);
                                    ToastHelper.showOnMainThread(AppContextHolder.appContext.getString(R.string.meitu_webview_start_download) + fileName, false);
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    // Each download gets its own Timer, which is handed to the
                                    // task together with the id, url, md5 and path; polling starts
                                    // with no delay.
                                    Timer timer = new Timer();
                                    // 每秒查询一次下载状态
                                    timer.schedule(new DownloadStatusTask(downloadManager, query, downloadId,
                                            url, md5, filePath, timer), 0L, 1000L);
                                }
                            } catch (Exception e) {
                                // Any failure while queuing shows the download-failed toast, and
                                // the jump is still tracked with type 4.
                                WebViewUtils.logError("DownloadApkHelper", e.getMessage(), null);
                                ToastHelper.showOnMainThread(AppContextHolder.appContext.getString(R.string.meitu_webview_download_failed), false);
                            }
                        }
                    }
                }
                trackJump(params, 4, params.scheme);
            } else {
                // With downloads turned off, only the app market page for packageName is tried,
                // and nothing is tracked when packageName is empty or opening fails.
                if (!TextUtils.isEmpty(params.packageName)
                        && AppMarketUtil.openAppMarket(activity.getApplicationContext(), params.packageName)) {
                    trackJump(params, 1, params.scheme);
                }
            }
        } else if (!TextUtils.isEmpty(params.packageName)
                && AppMarketUtil.openAppMarket(activity.getApplicationContext(), params.packageName)) {
            // Same market fallback as above, used here because url is empty.
            trackJump(params, 1, params.scheme);
        }
    }

    /**
     * target_app starts as packageName and is replaced by a target_app query parameter in
     * model.scheme. creative_id and position_id are copied only when present, and source is always
     * 2. schema may be null, for example on types 1 and 4 when the page gave no scheme.
     */
    public final void trackJump(Model model, int jumpType, String schema) {
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(model.packageName)) {
            data.put("target_app", model.packageName);
        }

        data.put("schema", schema);
        if (!TextUtils.isEmpty(model.scheme)) {
            // A parse failure is swallowed, and the event is still sent without the query-derived
            // fields.
            try {
                Uri uri = Uri.parse(model.scheme);
                String creativeId = uri.getQueryParameter("creative_id");
                if (!TextUtils.isEmpty(creativeId)) {
                    data.put("creative_id", creativeId);
                }
                String positionId = uri.getQueryParameter("position_id");
                if (!TextUtils.isEmpty(positionId)) {
                    data.put("position_id", positionId);
                }
                String targetApp = uri.getQueryParameter("target_app");
                if (!TextUtils.isEmpty(targetApp)) {
                    data.put("target_app", targetApp);
                }
            } catch (Exception ignore) {
            }
        }
        data.put("jump_type", String.valueOf(jumpType));
        data.put("source", String.valueOf(2));
        // Failures in logging or in the event listener are swallowed, so a tracking error does not
        // reach the caller.
        try {
            WebViewUtils.logDebug("CommonWebView", "openApp trackEvent " + data);
            getEventListener().trackEvent(1, 1001, "matrix_diversion_jump", data);
        } catch (Exception ignore) {
        }
    }
}
