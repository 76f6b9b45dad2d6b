/*
 * Reads the build number and a path of the form project name, "/number/", build number from the
 * Eva build info, caching each in a static field after the first lookup that gives a value. Both
 * getters return an empty string, never null, when no context is given, when the build info is
 * null, or after a failure. A failure caches the empty string, so later calls return it without
 * trying again.
 */
package com.renvozo.library.appcia.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.appcia.base.log.AppCIALog;
import com.renvozo.library.eva.BuildInfo;
import com.renvozo.library.eva.Eva;

/**
 * 获取Eva配置参数工具类
 */
public class BuildInfoUtils {

    /**
     * Eva配置中的构建号Key
     */
    public static final String COMMON_BUILD_NUMBER_KEY = "project_build";

    /**
     * Eva配置中的构建路径Key
     */
    public static final String COMMON_BUILD_PATH_KEY = "build_path";

    private static final String TAG = "BuildInfoUtils";
    private static String sBuildNumber;
    private static String sBuildPath;

    private BuildInfoUtils() {
    }

    /**
     * 获取构建号
     */
    public static String getBuildNumber(Context context) {
        if (sBuildNumber != null) {
            return sBuildNumber;
        }
        if (context == null) {
            return "";
        }
        try {
            BuildInfo buildInfo = Eva.getBuildInfo(context);
            // A null build info leaves the cache null, so the next call with a context tries the
            // lookup again.
            if (buildInfo != null) {
                sBuildNumber = buildInfo.getBuildNumber();
            }
        } catch (Throwable t) {
            AppCIALog.i(TAG, t, "get biNo failure!");
            sBuildNumber = "";
        }
        return sBuildNumber != null ? sBuildNumber : "";
    }

    /**
     * 获取CIA标识，项目名和构建号的组合
     */
    public static String getBuildPath(Context context, String buildNo) {
        // Once cached, the path is returned as is, even if a later call passes a different
        // buildNo.
        if (sBuildPath != null) {
            return sBuildPath;
        }
        if (context == null) {
            return "";
        }
        try {
            BuildInfo buildInfo = Eva.getBuildInfo(context);
            if (buildInfo != null) {
                // Example: project "app" with buildNo "42" gives "app/number/42"; a null or empty
                // buildNo uses the build number from the build info instead.
                if (!TextUtils.isEmpty(buildNo)) {
                    sBuildPath = buildInfo.getProjectName() + "/number/" + buildNo;
                } else {
                    sBuildPath = buildInfo.getProjectName() + "/number/" + buildInfo.getBuildNumber();
                }
            }
        } catch (Throwable t) {
            AppCIALog.i(TAG, t, "get bi failure!");
            sBuildPath = "";
        }
        return sBuildPath != null ? sBuildPath : "";
    }


}
