/*
 * Decides whether an H5 module's folder must be extracted and, if so, unzips either a newly
 * downloaded archive or the bundled asset into it, reporting status codes to the listener. The
 * whole run holds the WebH5ModularUtils class lock and uses MODULE_VERSION as a state value: 1001
 * lets a check start, 1002 marks the check, and 1003 marks extraction. The common module is always
 * unzipped first. The stored folder time and size, the app version code and the asset size are
 * then compared against records written after the last successful extraction.
 */
package com.renvozo.webview.utils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.AppContextHolder;
import fileutils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ModuleUncompressTask implements Runnable {

    /**
     * 当前检查解压的模块名
     */
    public final String moduleName;
    /**
     * Path inside the app's assets, opened through getAssets().open; when empty, only a downloaded
     * archive can trigger extraction.
     */
    public final String assetPath;
    /**
     * May be null; every report below is guarded by a null check.
     */
    public final WebH5ModularUtils.UncompressStatusListener listener;

    public ModuleUncompressTask(String moduleName, String assetPath, WebH5ModularUtils.UncompressStatusListener listener) {
        this.moduleName = moduleName;
        this.assetPath = assetPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Becomes true for any of these: a downloaded archive exists, the folder is missing, the
        // stored time or size differs, the version code differs, or the asset size differs.
        boolean needUncompress = false;
        InputStream assetsStream = null;

        String resultModuleName = moduleName;
        String resultAssetPath = assetPath;
        WebH5ModularUtils.UncompressStatusListener resultListener = listener;

        // Because of this lock, two tasks never check or unzip at the same time; a second task
        // waits until the first leaves the block.
        synchronized (WebH5ModularUtils.class) {
            if (WebH5ModularUtils.MODULE_VERSION == 1001) {
                WebH5ModularUtils.MODULE_VERSION = 1002;
                // The common module must unpack before any other module; on failure the listener
                // gets 1005 with false and the state returns to 1001 so a later task can retry.
                if (!WebH5ModularUtils.unzipCommonModule()) {
                    if (resultListener != null) {
                        resultListener.onWebViewModularUncompressStatusChange(1005, false);
                    }
                    WebH5ModularUtils.MODULE_VERSION = 1001;
                    return;
                }

                if (TextUtils.isEmpty(resultModuleName)) {
                    // 模块名为空，只预解压common便返回
                    WebH5ModularUtils.MODULE_VERSION = 1001;
                    return;
                }

                // When no folder is returned, the listener hears nothing and the state is simply
                // reset to 1001 at the end.
                File currentModularFile = WebH5ModularUtils.getModularFile(resultModuleName);
                if (currentModularFile != null) {
                    File moduleDownloadFile = WebH5ModularUtils.getDownloadFile(resultModuleName);
                    File newDownloadFile = null;

                    // 是否有新的在线下载包
                    if (moduleDownloadFile != null) {
                        // A recorded zip name means an online package was downloaded; if its file
                        // is gone, the record is cleared and the bundled asset is checked instead.
                        String zipName = WebH5ModularUtils.getTopicNewZipFileName(resultModuleName);
                        if (!TextUtils.isEmpty(zipName)) {
                            newDownloadFile = new File(moduleDownloadFile, zipName);
                            if (newDownloadFile.exists()) {

                                needUncompress = true;
                                WebViewUtils.logDebug("MTCommandWebH5Utils", resultModuleName + "模块存在在线新版本");

                            } else {

                                WebViewUtils.logDebug("MTCommandWebH5Utils", resultModuleName + "模块新版本下载文件已丢失");
                                // 下载文件已丢失，改为解压assets包
                                newDownloadFile = null;
                                WebH5ModularUtils.setTopicNewZipFileName(resultModuleName, null);

                            }
                        }
                    }

                    // The asset checks run only without a download and with an asset path; if both
                    // are missing, needUncompress stays false and the listener gets 1004.
                    if (!needUncompress && !TextUtils.isEmpty(resultAssetPath)) {
                        // 没有新的在线下载包
                        if (!currentModularFile.exists()) {

                            WebViewUtils.logDebug("MTCommandWebH5Utils", resultModuleName + "模块不存在");
                            needUncompress = true;

                        } else {
                            // 模块文件夹存在，判断记录的最后修改时间和大小是否一致
                            long assetsZipModifyTime = WebH5ModularUtils.getModularModifyTime(resultModuleName);
                            long assetsZipModifySize = WebH5ModularUtils.getModularModifySize(resultModuleName);

                            // A mismatch against the recorded time and size deletes the whole
                            // folder first, so extraction starts from an empty directory.
                            if (WebH5ModularUtils.isModularChanged(currentModularFile,
                                    assetsZipModifyTime, assetsZipModifySize)) {

                                WebViewUtils.logDebug("MTCommandWebH5Utils", resultModuleName + "模块最后修改时间不一致，重新解压");
                                FileUtils.deleteDirectory(currentModularFile, true, true);
                                needUncompress = true;

                            } else {
                                // 模块未改变校验值，查看模块文件夹中已有的版本与当前App版本值是否一致
                                int assetsZipVersion = WebH5ModularUtils.getModularZipVersion(resultAssetPath);

                                // If the package lookup throws, initVersion stays 0, so this check
                                // passes only when the stored version is also 0.
                                int initVersion = 0;
                                try {
                                    PackageInfo packageInfo =
                                            AppContextHolder.context.getPackageManager()
                                                    .getPackageInfo(AppContextHolder.context.getPackageName(), 0);
                                    initVersion = packageInfo.versionCode;
                                } catch (Exception e) {
                                }

                                if (initVersion != assetsZipVersion) {
                                    WebViewUtils.logDebug("MTCommandWebH5Utils", resultAssetPath + "模块最后版本号不一致，重新解压");
                                    needUncompress = true;

                                } else {

                                    // Compares the asset's current size with the size saved after
                                    // the last asset extraction; for example, a bundled zip that
                                    // grows after an app update forces a re-extract.
                                    long assetsZipSize = WebH5ModularUtils.getModularZipSize(resultAssetPath);

                                    if (WebH5ModularUtils.getAssetSize(resultAssetPath) != assetsZipSize) {
                                        WebViewUtils.logDebug("MTCommandWebH5Utils", resultAssetPath + "模块最后zip大小不一致，重新解压");
                                        needUncompress = true;
                                    }
                                }
                            }
                        }
                    }


                    if (needUncompress) {
                        // State 1003 and a 1003 report are set before the slow unzip begins.
                        WebH5ModularUtils.MODULE_VERSION = 1003;
                        if (resultListener != null) {
                            resultListener.onWebViewModularUncompressStatusChange(1003, false);
                        }

                        boolean result = true;
                        // Filled only from the asset stream's available(); it stays 0 for a
                        // downloaded archive, whose size is never stored.
                        int assetSize = 0;
                        try {
                            if (newDownloadFile != null) {
                                // 在线专题新下载包存在，使用新下载包
                                assetsStream = new FileInputStream(newDownloadFile);

                            } else {
                                // 没有新下载包，使用assets中预置包
                                assetsStream = AppContextHolder.context.getAssets().open(resultAssetPath);
                                assetSize = assetsStream.available();
                            }

                            // 解压
                            result = WebH5ModularUtils.unzipStream(assetsStream, currentModularFile);

                        } catch (IOException e) {
                            WebViewUtils.logError("CommonWebView", e.toString(), e);
                            result = false;

                        } finally {
                            if (assetsStream != null) {
                                try {
                                    assetsStream.close();
                                } catch (IOException e) {
                                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                                }
                            }

                            // The downloaded archive and its recorded name are removed whether or
                            // not the unzip worked, so the next run cannot pick up the same file
                            // again.
                            if (newDownloadFile != null) {
                                FileUtils.delete(newDownloadFile);
                                WebH5ModularUtils.setTopicNewZipFileName(resultModuleName, null);
                                WebViewUtils.logDebug("MTCommandWebH5Utils", resultModuleName + "模块删除在线压缩包文件");
                            }

                            WebViewUtils.logDebug("MTCommandWebH5Utils",
                                    resultModuleName + "模块解压" + (result ? "成功" : "失败"));

                            if (result) {
                                // lastModified returns 0 when the time is unavailable, so only a
                                // positive time is recorded.
                                long thisMoifyTime = currentModularFile.lastModified();
                                if (thisMoifyTime > 0) {
                                    WebViewUtils.logDebug("MTCommandWebH5Utils", resultModuleName + "模块设置最后修改时时间");
                                    WebH5ModularUtils.setModularModifyTime(thisMoifyTime, resultModuleName);
                                }

                                // These time and size records are what isModularChanged compares
                                // against on the next run.
                                WebH5ModularUtils.setModularModifySize(WebViewUtils.getTotalSize(currentModularFile), resultModuleName);

                                // Zip size and version are recorded only after an asset
                                // extraction, since they feed the asset checks above.
                                if (newDownloadFile == null && !TextUtils.isEmpty(resultAssetPath)) {
                                    WebH5ModularUtils.setModularZipSize(assetSize, resultAssetPath);

                                    int initVersion = 0;
                                    try {
                                        PackageInfo packageInfo =
                                                AppContextHolder.context.getPackageManager()
                                                        .getPackageInfo(AppContextHolder.context.getPackageName(), 0);
                                        initVersion = packageInfo.versionCode;
                                    } catch (Exception e) {
                                    }

                                    WebH5ModularUtils.setModularZipVersion(initVersion, resultAssetPath);
                                }
                            }
                        }


                        // This is the only report that passes true, and it comes after an
                        // extraction actually ran: 1004 on success, 1005 on failure.
                        if (resultListener != null) {
                            resultListener.onWebViewModularUncompressStatusChange(
                                    result ? 1004 : 1005,
                                    true);
                        }

                    } else {
                        // 不需要解压
                        if (resultListener != null) {
                            // Nothing needed extracting, so success is reported with false.
                            resultListener.onWebViewModularUncompressStatusChange(1004, false);
                        }
                    }
                }

                // Restores 1001 so that the next task can run the full check.
                WebH5ModularUtils.MODULE_VERSION = 1001;

            } else if (WebH5ModularUtils.MODULE_VERSION == 1003) {
                // 还在解压模块，等待前一次task完成
                if (resultListener != null) {
                    resultListener.onWebViewModularUncompressStatusChange(1003, false);
                }
            }
        }
    }
}
