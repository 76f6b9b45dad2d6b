/*
 * Collects device and app values for request parameters and caches each one on its first
 * successful read. Each read method checks its field for the empty string, or 0 for the build
 * number, and fills it from the locale, Build, the package manager or AppInfo. A value that comes
 * back empty, null or 0 is read again on the next call. readDisplayName uses the caller's context;
 * the package lookups use PayLauncher.appContext.
 */
package com.renvozo.pay.internal.network.request.params;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import info.AppInfo;

import com.renvozo.pay.PayLauncher;

import app.log.PaySdkLog;

import java.util.Locale;

public class CommonParamsModel {

    /**
     * The empty string marks a text field as unread, so a value that really is empty is fetched on
     * every call.
     */
    private String mLanguage = "";
    private String mVersion = "";
    private String mChannelId = "";
    /**
     * 0 marks the build number as unread, so a failed lookup is repeated.
     */
    private int mBuild = 0;
    private String mPkgName = "";
    private String mDisplayName = "";
    private String mModel = "";
    private String mOs = "";

    /**
     * 语言
     * 格式：zh-Hans / zh-Hant / en
     */
    public String readLanguage() {
        if (TextUtils.isEmpty(mLanguage)) {
            String language = Locale.getDefault().getLanguage();
            final String zh = "zh";
            if (!TextUtils.isEmpty(language)) {
                // Chinese maps to zh-Hans when the country is empty, CN or CHN, and to zh-Hant for
                // any other country. For example, zh_CN gives zh-Hans and zh_TW gives zh-Hant.
                // Other languages pass through as Locale reports them, such as en.
                if (zh.equals(language)) {
                    String country = Locale.getDefault().getCountry();
                    if (TextUtils.isEmpty(country) || country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("CHN")) {
                        language = "zh-Hans";
                    } else {
                        language = "zh-Hant";
                    }
                }
            } else {
                language = "";
            }
            mLanguage = language;
        }
        return mLanguage;
    }

    /**
     * 手机型号
     */
    public String readModel() {
        if (TextUtils.isEmpty(mModel)) {
            mModel = Build.MODEL;
        }
        return mModel;
    }

    /**
     * 操作系统版本
     */
    public String readOs() {
        if (TextUtils.isEmpty(mOs)) {
            mOs = Build.VERSION.RELEASE;
        }
        return mOs;
    }

    /**
     * app 版本
     */
    public String readVersion() {
        if (TextUtils.isEmpty(mVersion)) {
            Context context = PayLauncher.appContext;
            String versionName;
            try {
                // A null appContext throws here and is caught like a missing package, leaving the
                // version empty. A null versionName also counts as unread on the next call.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
            } catch (Exception e) {
                PaySdkLog.logWarning(Log.getStackTraceString(e));
                versionName = "";
            }
            mVersion = versionName;
        }
        return mVersion;
    }

    /**
     * 渠道编号
     */
    public String readChannelId() {
        if (TextUtils.isEmpty(mChannelId)) {
            // An empty or null channelId from AppInfo is looked up again on the next call.
            mChannelId = AppInfo.getInstance().channelId;
        }
        return mChannelId;
    }

    /**
     * app版本编号
     */
    public int readBuild() {
        if (mBuild == 0) {
            Context context = PayLauncher.appContext;
            int versionCode;
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (Exception e) {
                PaySdkLog.logWarning(Log.getStackTraceString(e));
                versionCode = 0;
            }
            mBuild = versionCode;
        }
        return mBuild;
    }

    /**
     * 包名
     */
    public String readPkgName() {
        if (TextUtils.isEmpty(mPkgName)) {
            Context context = PayLauncher.appContext;
            // Without an app context the name stays empty and is retried later.
            mPkgName = null == context ? "" : context.getPackageName();
        }
        return mPkgName;
    }

    /**
     * app 名字
     */
    public String readDisplayName(Context context) {
        if (TextUtils.isEmpty(mDisplayName)) {
            String appName;
            try {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                // The label cast below works only when the label is a String. Any other
                // CharSequence throws, and the catch leaves appName empty.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                //app name
                appName = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (Exception e) {
                PaySdkLog.logWarning(Log.getStackTraceString(e));
                appName = "";
            }
            mDisplayName = appName;
        }
        return mDisplayName;
    }
}
