/*
 * Measures how much disk space the running app occupies and builds maps of per-path sizes under
 * chosen folders, reporting how long each collection took through an analytics event. The public
 * entry points first compare a stored last-upload time against an hourly interval, then ask the
 * storage stats service for the app's code, data and cache bytes through getAppSizeAt26, and only
 * then hand the work to the cache-tree or shell collectors. Two static flags record whether the
 * most recent collection hit its limit, and callers read them through the getters afterwards. Two
 * of the entry points clear a finished flag on the cache collector before they work and set it
 * again in a finally block.
 */
package com.renvozo.library.appcia.diskspace.packsize;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.storage.StorageManager;

import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.appcia.base.log.AppCIALog;
import com.renvozo.library.appcia.base.service.IDiskSpaceService;
import com.renvozo.library.appcia.base.utils.FileCollectUtils;
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils;
import com.renvozo.library.appcia.diskspace.collect.CacheDiskCollectUtils;
import com.renvozo.library.appcia.diskspace.collect.DocumentsResult;
import com.renvozo.library.appcia.diskspace.collect.ShellDiskCollectUtils;
import com.renvozo.library.datafinder.MTDataFinder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 用于检测当前应用磁盘占用大小
 */
public final class AppPackageInspector {

    private static final int MAX_DEPTH = 3;
    private static final long ONE_HOURS = 60 * 60 * 1000;
    private static final long ONE_DAY = 24 * ONE_HOURS;
    /**
     * Threshold for choosing the collector in collectDocumentsInfo, compared against
     * maxCollectTopCount raised to collectTopDepth. For example, 3 per level over 4 levels gives
     * 81 and still uses the shell collector, while 3 over 5 levels gives 243 and switches to the
     * cache tree.
     */
    private static final int MAX_TOP_DEPTH_POW = 81;
    private static final String TAG = "AppPackageInspector";
    /**
     * Shared by every caller in the process. It is overwritten by each collectDocumentsForDirs run
     * that gets past its checks, and read back through getCollectLimitExceed.
     */
    private static boolean collectLimitExceed = false;
    /**
     * Written only by collectDocumentsInfo and setDiskLimitExceed. The small-app branch always
     * resets it to false, because that branch has no limit result.
     */
    private static boolean diskLimitExceed = false;

    private AppPackageInspector() {
        // Throwing here also blocks instances created through reflection, so the class is used
        // only through its static methods.
        throw new UnsupportedOperationException("error!");
    }

    /**
     * Gate for collectDocumentsForDirs, which reads a different preference key from
     * checkUploadCondition, so the two gates run independently. Nothing here writes the time back.
     * A missing value defaults to 0, so the check passes on first use. With an interval of 6, the
     * required gap is 6 * 3,600,000 = 21,600,000 ms. The int is widened to long before the
     * multiply, so it cannot overflow.
     */
    private static boolean checkUploadAppointCondition(Context context, int uploadInterval) {
        long lastUploadTime = (long) SharedPreferencesUtils.getInstance(context)
                .get("ssadlt", 0L);
        // 距上次上报不足 uploadInterval 小时则不上报
        return System.currentTimeMillis() - lastUploadTime >= uploadInterval * ONE_HOURS;
    }

    /**
     * Gate shared by collectDocumentsInfo and the getAppSize overloads. It works the same way as
     * checkUploadAppointCondition but reads its own key.
     */
    private static boolean checkUploadCondition(Context context, int uploadInterval) {
        long lastUploadTime = (long) SharedPreferencesUtils.getInstance(context)
                .get("ssdlt", 0L);
        // 距上次上报不足 uploadInterval 小时则不上报
        return System.currentTimeMillis() - lastUploadTime >= uploadInterval * ONE_HOURS;
    }

    /**
     * 获取指定文件夹下的文件磁盘占用
     * 参数说明：
     * 1.paths ：待采集的文件夹列表
     * 2.maxMinPathSize ：最小磁盘占用大小（MB），若应用总空间小于 maxMinPathSize，则结果为空。
     * 3.maxExecuteIntervalHour :上次调用该接口的最小间隔时间，单位为小时
     *
     * @return 返回指定文件夹下的文件磁盘占用情况，失败或不满足条件时为空
     */
    public static HashMap<String, Long> collectDocumentsForDirs(Context context, List<String> paths, int maxCollectAmount, int collectTopDepth,
            long maxMinPathSize, int maxExecuteIntervalHour) {
        // The gate runs before the finished flag is cleared, so a skipped call leaves that flag as
        // it was.
        if (!checkUploadAppointCondition(context, maxExecuteIntervalHour)) {
            return new HashMap<>();
        }
        CacheDiskCollectUtils.setDiskV2Finished(false);
        try {
            StorageStats storageStats = getAppSizeAt26(context);
            if (storageStats == null) {
                return new HashMap<>();
            }
            // 小于设定的路径最小值，直接返回空
            long byteTotal = FileCollectUtils.bytesToMB(storageStats.getAppBytes() + storageStats.getDataBytes());
            if (byteTotal < maxMinPathSize) {
                return new HashMap<>();
            }
            List<String> pathList = FileCollectUtils.handlerDirList(context, paths);
            long startTime = System.currentTimeMillis();
            // The document cache is built before the directory query, and its node count is read
            // afterwards for the event.
            CacheDiskCollectUtils.buildDocumentsCache(context);
            DocumentsResult result = CacheDiskCollectUtils.collectDocumentsForDirs(context, pathList, maxCollectAmount, collectTopDepth);
            HashMap<String, Long> documents = result.getDocumentMap();
            // Set only on this success path. An early return or exception keeps the value from the
            // previous run.
            collectLimitExceed = result.isLimitExceeded();
            long endTime = System.currentTimeMillis();
            trackDiskConsuming("CacheDiskCollectUtils.collectDocumentsForDirs", endTime - startTime,
                    maxCollectAmount, collectTopDepth, CacheDiskCollectUtils.getDiskNodeCount(), -1, -1, documents.size());
            return documents;
        } catch (Exception e) {
            AppCIALog.w1(TAG, "collectDocumentsMapForPaths error: " + e.getMessage());
            return new HashMap<>();
        } finally {
            // Runs on every return after the gate, including both empty-map returns and the catch
            // path, so the flag cannot stay false.
            CacheDiskCollectUtils.setDiskV2Finished(true);
        }
    }

    private static StorageStats getAppSizeAt26(Context context) throws IOException, PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        Object ss = context.getSystemService(Context.STORAGE_STATS_SERVICE);
        Object sm = context.getSystemService(Context.STORAGE_SERVICE);
        StorageStatsManager storageStatsManager = (StorageStatsManager) ss;
        StorageManager storageManager = (StorageManager) sm;
        // Looks for a sibling of the data directory named after the package. The storage volume
        // UUID for stats comes from that folder, and if the folder is absent the method returns
        // null, which callers treat as failure.
        File fd = new File(context.getDataDir().getParent(), packageName);
        if (fd.exists()) {
            UUID uuid = storageManager.getUuidForPath(fd);
            // The UID from the package's ApplicationInfo selects which app's usage
            // queryStatsForUid reports.
            int uid = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid;
            storageStatsManager.queryStatsForUid(uuid, uid);
            return storageStatsManager.queryStatsForUid(uuid, uid);
        }
        return null;
    }

    /**
     * 返回上次主文件夹采集是否超出限制
     */
    public static boolean getDiskLimitExceed() {
        return diskLimitExceed;
    }

    /**
     * 返回上次指定文件夹采集是否超出限制
     */
    public static boolean getCollectLimitExceed() {
        return collectLimitExceed;
    }

    /**
     * 设置主文件夹采集是否超出限制
     */
    public static void setDiskLimitExceed(boolean exceed) {
        diskLimitExceed = exceed;
    }

    /**
     * 设置指定文件夹采集是否超出限制
     */
    public static void setCollectLimitExceed(boolean exceed) {
        collectLimitExceed = exceed;
    }

    /**
     * 上报磁盘采集的耗时及结果数量
     */
    public static void trackDiskConsuming(String method, long timeConsume,
            int collectTopDepth, int maxCollectAmount, int nodeCount, long maxMinPathSize, long maxMaxPathSize, int
            result) {
        // Each value is sent as a string. Callers pass -1 for any figure that does not apply to
        // the collector being timed.
        EventParam.Param method_Param = new EventParam.Param("method", method);
        EventParam.Param time_Param = new EventParam.Param("time_consume", String.valueOf(timeConsume));
        EventParam.Param depth_Param = new EventParam.Param("depth", String.valueOf(collectTopDepth));
        EventParam.Param top_Param = new EventParam.Param("top_count", String.valueOf(maxCollectAmount));
        EventParam.Param nodeCount_Param = new EventParam.Param("node_count", String.valueOf(nodeCount));
        EventParam.Param minSize_Param = new EventParam.Param("min_size", String.valueOf(maxMinPathSize));
        EventParam.Param maxSize_Param = new EventParam.Param("max_size", String.valueOf(maxMaxPathSize));
        EventParam.Param size_Param = new EventParam.Param("result_size", String.valueOf(result));
        MTDataFinder.INSTANCE.trackEvent(2, 1, "appcia_dl_cost", 0,
                new EventParam.Param[]{method_Param, time_Param, depth_Param, top_Param, nodeCount_Param,
                        minSize_Param, maxSize_Param, size_Param});

    }

    /**
     * 获取当前应用的磁盘占用大小，并采集 path 下的文件占用
     * 参数说明：
     * 1.context  ：上下文环境
     * 2.callback ：回调，可传 null
     * 3.checkCondition ：是否开启时间检验
     * 4.path ：文件夹根路径
     * 5.maxExecuteIntervalHour ：上次调用该接口的最小间隔时间，单位为小时
     */
    public static void getAppSize(Context context, IDiskSpaceService.AppSizeCallback callback, boolean checkCondition,
            String path, long maxPathSize, long maxMaxPathSize,
            int collectTopDepth, int maxExecuteIntervalHour) {
        // Always forwards with collectTop set to true. maxPathSize fills the maxMinPathSize slot,
        // and collectTopDepth fills the maxCollectAmount slot of the nine-argument overload.
        getAppSize(context, callback, checkCondition, path, maxPathSize, maxMaxPathSize, collectTopDepth, true, maxExecuteIntervalHour);
    }

    /**
     * 获取当前应用的磁盘占用大小及 path 下的文件占用
     * 参数说明：
     * 1.context  ：上下文环境
     * 2.callback ：回调，可传 null
     * 3.path ：文件夹根路径
     * 4.maxMinPathSize ：最小磁盘占用大小（MB），应用总空间小于该值时按大小区间采集，否则按层级采集前若干个
     * 5.collectTopDepth：按层级采集时的最大目录层级
     * 6.maxCollectTopCount ：按层级采集时每一层取前多少个
     * 7.maxExecuteIntervalHour :上次调用该接口的最小间隔时间，单位为小时
     */
    public static void collectDocumentsInfo(Context context, IDiskSpaceService.AppSizeCallback callback, String path,
            long maxPathSize, long maxMaxPathSize, int maxCollectAmount, int collectTopDepth, long maxMinPathSize, int maxCollectTopCount,
            int maxExecuteIntervalHour) {
        try {
            // When the gate fails, the return still runs the finally block, so
            // setDiskFinished(true) runs even though the flag was never cleared.
            if (!checkUploadCondition(context, maxExecuteIntervalHour)) {
                return;
            }
            CacheDiskCollectUtils.setDiskFinished(false);
            StorageStats storageStats = getAppSizeAt26(context);
            if (storageStats == null) {
                if (callback != null) {
                    callback.onFailure(new NullPointerException("storageStats is null!"));
                }
                return;
            }
            HashMap<String, Long> documents;
            long byteTotal = FileCollectUtils.bytesToMB(storageStats.getAppBytes() + storageStats.getDataBytes());
            // Apps under the MB threshold are collected by size range through the cache tree.
            // Larger apps are collected as the top entries per level, and the level rule below
            // picks the collector.
            if (byteTotal < maxMinPathSize) {
                long startTime = System.currentTimeMillis();
                CacheDiskCollectUtils.buildDocumentsCache(context);
                documents = CacheDiskCollectUtils.collectDocuments(context, path, maxPathSize,
                        maxMaxPathSize, maxCollectAmount, true);
                long endTime = System.currentTimeMillis();
                trackDiskConsuming("CacheDiskCollectUtils.collectDocuments", endTime - startTime, collectTopDepth,
                        -1, CacheDiskCollectUtils.getDiskNodeCount(), maxPathSize, maxMaxPathSize, documents.size());
                diskLimitExceed = false;
            } else {
                // 每层个数的层级次幂不超过 MAX_TOP_DEPTH_POW 时用 shell 采集，否则用缓存树采集
                if ((int) Math.pow(maxCollectTopCount, collectTopDepth) <= MAX_TOP_DEPTH_POW) {
                    long startTime = System.currentTimeMillis();
                    // The shell path builds no document cache, so the event reports -1 for its
                    // node count.
                    DocumentsResult result = ShellDiskCollectUtils.collectTopDocuments(context, path, collectTopDepth,
                            maxCollectTopCount);
                    long endTime = System.currentTimeMillis();
                    trackDiskConsuming("ShellDiskCollectUtils.collectTopDocuments", endTime - startTime,
                            collectTopDepth, maxCollectTopCount, -1, -1, -1, result.getDocumentMap().size());
                    documents = result.getDocumentMap();
                    diskLimitExceed = result.isLimitExceeded();
                } else {
                    long startTime = System.currentTimeMillis();
                    CacheDiskCollectUtils.buildDocumentsCache(context);
                    DocumentsResult result = CacheDiskCollectUtils.collectTopDocuments(context, path, collectTopDepth,
                            maxCollectTopCount, 0L);
                    long endTime = System.currentTimeMillis();
                    trackDiskConsuming("CacheDiskCollectUtils.collectTopDocuments", endTime - startTime,
                            collectTopDepth, maxCollectTopCount, CacheDiskCollectUtils.getDiskNodeCount(), -1, -1,
                            result.getDocumentMap().size());
                    documents = result.getDocumentMap();
                    diskLimitExceed = result.isLimitExceeded();
                }
            }
            if (callback != null) {
                // The map and limit flag come from whichever branch ran. The byte figures are the
                // raw values from the stats query, not MB.
                callback.onAppSize(storageStats.getAppBytes(), storageStats.getDataBytes(), storageStats.getCacheBytes(),
                        documents);
            }
        } catch (Exception e) {
            if (callback != null) {
                // Any exception from the stats query or a collector arrives here, so the callback
                // gets exactly one of onAppSize or onFailure, unless the gate returned early and
                // neither is called.
                callback.onFailure(e);
            }
        } finally {
            CacheDiskCollectUtils.setDiskFinished(true);
        }
    }

    /**
     * 获取当前应用的磁盘占用大小
     * 参数说明：
     * 1.context  ：上下文环境
     * 2.callback ：回调，可传 null
     * 3.checkCondition ：是否开启时间检验
     * 4.path ：文件夹根路径
     * 5.collectTop ：是否采集 path 下的文件占用，否则结果为空
     * 6.maxExecuteIntervalHour ： 上次调用该接口的最小间隔时间，单位为小时
     */
    public static void getAppSize(Context context, final IDiskSpaceService.AppSizeCallback callback, boolean checkCondition,
            String path, long maxMinPathSize, long maxMaxPathSize, int maxCollectAmount, boolean collectTop, int maxExecuteIntervalHour) {
        try {
            // With checkCondition false the interval gate is skipped entirely. This overload never
            // touches the finished flags and sends no timing event.
            if (checkCondition) {
                boolean isUpload = checkUploadCondition(context, maxExecuteIntervalHour);
                if (!isUpload) {
                    return;
                }
            }
            StorageStats storageStats = getAppSizeAt26(context);
            if (storageStats == null) {
                if (callback != null) {
                    callback.onFailure(new NullPointerException("storageStats is null!"));
                }
                return;
            }
            // Starts empty, so with collectTop false the callback still receives a non-null empty
            // map.
            HashMap<String, Long> documents = new HashMap<>();
            if (collectTop) {
                // No document cache is built here before the query. The call uses whatever state
                // CacheDiskCollectUtils already holds.
                documents = CacheDiskCollectUtils.collectDocuments(context, path, maxMinPathSize,
                        maxMaxPathSize, maxCollectAmount, false);
            }
            if (callback != null) {
                callback.onAppSize(storageStats.getAppBytes(), storageStats.getDataBytes(), storageStats.getCacheBytes(),
                        documents);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * 提供外部定义的回调
     */
    public interface AppSizeCallback extends IDiskSpaceService.AppSizeCallback {
    }
}
