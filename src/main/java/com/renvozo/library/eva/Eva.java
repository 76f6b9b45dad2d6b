package com.renvozo.library.eva;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class Eva {

    private static final Object LOCK = new Object();

    /**
     * Cached parse result. It is volatile for the double-checked lock in getData.
     */
    private static volatile Map<String, Object> sData;
    private static AppConfig sChannelInfo;
    private static BuildInfo sBuildInfo;
    private static final boolean IS_VERIFY_CHANNEL_INFO = true;
    static final String CHANNEL_NAME_KEY = "channel";
    // apk 签名块中 Eva 数据块与签名块的 id
    static final int EVA_DATA_BLOCK_ID = 1905336632;
    static final int EVA_SIGN_BLOCK_ID = 1905336633;

    static final String DEFAULT_CHARSET = "UTF-8";

    private Eva() {
        throw new AssertionError();
    }

    /**
     * 获取应用配置
     *
     * @param apk       配置文件
     * @param appConfig 开发者配置信息，自身取不到时从中取值
     * @return 应用配置
     */
    public static AppConfig appConfig(File apk, AppConfig appConfig) {
        // A read failure is logged and leaves the map empty, so every lookup falls through to
        // appConfig.
        Map<String, Object> map = new HashMap<String, Object>();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(apk);
            ResourcesParser.parse(inputStream, map);
        } catch (Exception exception) {
            Log.e("Eva", "getAppConfig failed:" + apk.getAbsoluteFile(), exception);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    //donothing
                }
            }
        }
        return new ConfigureInfo(map, appConfig);
    }

    /**
     * 获取应用配置，自身取不到时使用渠道配置
     *
     * @param context 上下文
     * @param apk     要操作的资源文件
     * @return 应用配置
     */
    public static AppConfig appConfigWithChannel(Context context, File apk) {
        return appConfig(apk, getChannelConfig(context));
    }

    /**
     * 获取BuildInfo
     *
     * @param context 上下文
     * @return BuildInfo
     */
    public static synchronized BuildInfo getBuildInfo(Context context) {
        // Parsed once and then reused. Synchronized so concurrent first callers share one
        // instance.
        if (sBuildInfo == null) {
            sBuildInfo = ChannelParser.parserBuildInfo(context);
        }
        return sBuildInfo;
    }

    /**
     * 获取当前的渠道信息，先从签名块中读取，
     * 没有获取到时从 json 中读取，再没有则从 xml 中获取
     *
     * @param context 上下文信息
     * @return 返回当前的渠道信息
     * @see ChannelParser#parseAppConfigJSON(Context, Map)
     * @see ChannelParser#parseAppConfigXml(Context, Map)
     */
    public static String getChannel(Context context) {
        return getChannelConfig(context).getChannel();
    }

    /**
     * 获取渠道配置，默认进行签名验证
     *
     * @param context 上下文
     * @return 渠道配置
     */
    public static AppConfig getChannelConfig(Context context) {
        return getChannelConfig(context, IS_VERIFY_CHANNEL_INFO);
    }

    /**
     * 获取对该应用的key-value数据信息
     *
     * @param context          上下文
     * @param isVerifyChannel  是否对其进行签名验证
     * @return map表示当前的所有数据信息
     */
    private static Map<String, Object> getData(Context context, boolean isVerifyChannel) {
        // Double-checked locking means the APK is parsed at most once. If parsing throws, sData
        // stays null and the next call tries again. The verify flag matters only on the first
        // successful load; later callers get the cached map whatever flag they pass.
        if (sData == null) {
            synchronized (LOCK) {
                if (sData == null) {
                    try {
                        File apk = new File(context.getPackageResourcePath());
                        boolean isVerify = isVerify(context, isVerifyChannel);
                        sData = ChannelParser.getData(context, apk, isVerify);
                    } catch (Exception exception) {
                        Log.e("Eva", "getChannelConfig failed.", exception);
                    }
                }
            }
        }
        return sData;
    }


    /**
     * 只有在要求校验且资源 eva_is_verify 为 true 时才校验签名
     *
     * @param context  上下文
     * @param isVerify 是否要求校验
     * @return 是否校验
     */
    private static boolean isVerify(Context context, boolean isVerify) {
        if (!isVerify) {
            return false;
        }
        // Signatures are verified only when the caller asks and the eva_is_verify resource is also
        // true.
        return context.getResources().getBoolean(R.bool.eva_is_verify);
    }


    /**
     * 获取并缓存应用渠道信息
     *
     * @param context 上下文
     * @param isVerify 是否验证
     * @return 当前的应用渠道信息
     */
    private static AppConfig getChannelConfig(Context context, boolean isVerify) {
        // Built once from the data getData returned and reused afterwards; not cached while
        // getData returns null, so a later call tries again.
        if (sChannelInfo == null) {
            Map<String, Object> data = getData(context, isVerify);
            if (data == null) {
                return new ChannelAppConfig(data);
            }
            sChannelInfo = new ChannelAppConfig(data);
        }
        return sChannelInfo;
    }
}
