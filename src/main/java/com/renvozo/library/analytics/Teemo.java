package com.renvozo.library.analytics;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.MainProcess;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.logging.LogLevel;
import com.renvozo.library.analytics.base.network.INetExternalTool;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.core.provider.LaunchCollector;
import com.renvozo.library.analytics.gid.GidBaseResult;
import com.renvozo.library.analytics.gid.GidExtendResult;
import com.renvozo.library.analytics.gid.GidRelatedInfo;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.GeoLocationInfo;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.base.observer.param.EventParam.Param;
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.bradalin.base.setup.IUDataFactory;
import com.bradalin.setup.TeemoConfigFactory;
import com.bradalin.event.TeemoAgentApi;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * Teemo SDK 的入口类.
 * 处理SDK的设置、初始化、参数获取等
 *
 * {@link Teemo.Config} Teemo的设置类。
 * <ol>
 * <li>通过 {@link #setup(Application)} 获取 set 类实例</li>
 * <li>通过 {@link Teemo.Config} 设置所需属性</li>
 * <li>通过 {@link Teemo.Config#start()} 完成设置，并且初始化 Teemo</li>
 * </ol>
 *
 *
 * {@link #getAgent()} 获取初始化后的 Teemo sdk 代理。只有在初始化完成后才可以获取该类实例。
 * Teemo 错误日志：TAG：Teemo
 * 其他日志用法：请参考工具类TeemoLog
 */
public class Teemo {

    /**
     * Used as the log tag, and as the prefix for per-method tags such as "Teemo_getOaid".
     */
    private static final String TAG = "Teemo";

    //是否测试环境，这里原则为只允许在初始化的时候设置,不应该对外提供设置接口
    private static Boolean sIsTestEnv = null;


    /*************Page Record Tag Start*********************/
    public static final int PAGE_RECORD_TAG_OFF = 0;
    /**
     * Flags sit in separate bits (1, 16 and 256), so they can be ORed together and tested one by
     * one.
     */
    public static final int PAGE_RECORD_TAG_INTERFACE = 1 << 0;
    public static final int PAGE_RECORD_TAG_ANNOTATION = 1 << 4;
    public static final int PAGE_RECORD_TAG_CLASS = 1 << 8;
    /**
     * 1 | 16 | 256 = 273. This is the same value Config uses as its default.
     */
    public static final int PAGE_RECORD_TAG_ALL = 1 << 0 | 1 << 4 | 1 << 8;
    /*************Page Record Tag End*********************/

    /*************Event ID Start*********************/
    public static final String EVENT_ID_START_LAUNCH = "app_start";
    public static final String EVENT_ID_STOP_LAUNCH = "app_end";
    /*************Event ID End*********************/

    /*************trace info update type Start*********************/
    public static final int TI_INFO_UPDATE_TYPE_OVERRIDE = 1;
    /**
     * Values 1 and 2. beginTraceInfo always passes OVERRIDE.
     */
    public static final int TI_INFO_UPDATE_TYPE_APPEND = 1 << 1;
    /*************trace info update type End*********************/

    /*************gid extend start*********************/
    private static final int DEFAULT_GID_EXTEND_WAIT_TIME_IN_SECOND = 3;
    /*************gid extend end*********************/

    /**
     * Teemo的设置类。
     */
    public static class Config {
        /**
         * Final and set only in the constructor. start() throws if it is null.
         */
        final Application mApplication;
        HashMap<String, String> mAppGlobalParams = null;
        HashMap<String, String> mAppOverallParams = null;
        ITeemoHolder mTeemoHolder = null;
        String mAppPassword;
        String mAppKey;
        String mRsaKey;
        short mEncryptVersion;
        String mChannel;
        LogLevel mLogConsoleLevel;
        /**
         * Defaults to all three record flags (273), which equals PAGE_RECORD_TAG_ALL.
         */
        int mActivityPageRecordTag = PAGE_RECORD_TAG_INTERFACE | PAGE_RECORD_TAG_ANNOTATION | PAGE_RECORD_TAG_CLASS;
        SessionListener mSessionListener = null;
        boolean mIsReportProcessEnv = false;
        boolean mInTest = false;
        boolean mIsGetAppExitInfo = true;
        String mAdID;
        String mDigits;
        String mUserId;
        boolean mIsEnableGDPR = false;
        @Deprecated
        boolean mDefaultNetworkSwitcher = true;
        ArrayMap<Switcher, Boolean> mSwitcherDefaultValues;
        boolean mIsBaseMode = false;
        boolean isPreLoadPCountry = true;
        String pCountrySku = "";
        boolean isSubSku = true;
        boolean isReportUA = false;
        /**
         * Default minimum device level for extra reporting, changed through
         * setExtraReportMiniDeviceLevel.
         */
        int minRDL = 3;
        boolean useReportSubProcess = false;
        GidChangedListener mGidChangedListener;
        Mdid.MdidChangedCallback mdidChangedCallback;

        /**
         * 隐私开关设置
         */
        boolean[] privacyControls = new boolean[PrivacyControl.values().length];

        /**
         * Stays null if constructing TeemoConfigFactory throws. init then logs a fatal error but
         * still goes on.
         */
        IUDataFactory uDataFactory;

        /*************Log Config Begin*********************/
        @Deprecated
        LogLevel mLogFileLevel;
        /**
         * Null means no separate level was set for the base module.
         */
        LogLevel mBaseModuleLogConsoleLevel = null;

        /*************Log Config End*********************/


        public Config(Application application) {
            mApplication = application;
            // Both levels start at OFF so the null check in start() passes unless a caller sets
            // one of them to null.
            mLogFileLevel = mLogConsoleLevel = LogLevel.OFF;
            // NETWORK is on by default. setDefaultNetworkSwitcher and setSwitcherDefaultValue
            // overwrite this entry.
            mSwitcherDefaultValues = new ArrayMap<>(8);
            mSwitcherDefaultValues.put(Switcher.NETWORK, true);
            // The array has one slot per PrivacyControl value and is indexed by ordinal(), so it
            // fits any number of enum constants.
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
            // Any Throwable is caught here, so building a Config never fails because of the
            // factory.
            try {
                uDataFactory = new TeemoConfigFactory();
            } catch (Throwable tr) {
                TeemoLog.e(TAG, tr + "");
            }
        }

        /**
         * 设置{@link android.app.Activity}页面查看事件的记录方式.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param activityPageRecordTag 记录方式，取值为 {@link #PAGE_RECORD_TAG_ALL}、
         *                              {@link #PAGE_RECORD_TAG_INTERFACE}、{@link #PAGE_RECORD_TAG_ANNOTATION}、
         *                              {@link #PAGE_RECORD_TAG_CLASS}、{@link #PAGE_RECORD_TAG_OFF} 的组合，
         *                              默认是 {@link #PAGE_RECORD_TAG_ALL}。
         * @return Config.
         */
        public Config setActivityPageRecordTag(int activityPageRecordTag) {
            // Stored as given. Any int is accepted, and 0 is PAGE_RECORD_TAG_OFF.
            mActivityPageRecordTag = activityPageRecordTag;
            return this;
        }

        /**
         * 设置 sdk 的分发渠道.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param channel sdk 的分发渠道.
         * @return Config.
         * @see Teemo#setChannel(String)
         */
        public Config setChannel(String channel) {
            mChannel = channel;
            return this;
        }

        /**
         * 设置 App 的 app key、app password 等重要核心参数.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param appKey      app key, 该值不应该为空值
         * @param appPassword app password,该值不应该为空值
         * @param rsaKey      rsa key,该值不应该为空值
         * @param version     加密版本
         * @return Config.
         */
        public Config setCoreAppKeys(String appKey, String appPassword, String rsaKey, short version) {
            // No validation is done here. Empty or null keys are passed on to init unchanged.
            mAppKey = appKey;
            mAppPassword = appPassword;
            mRsaKey = rsaKey;
            mEncryptVersion = version;
            return this;
        }

        /**
         * 设置 Teemo 内部日志的打印等级。
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param level 打印等级
         * @return Config.
         */
        public Config setLogConsoleLevel(LogLevel level) {
            mLogConsoleLevel = level;
            return this;
        }

        /**
         * 设置 Teemo 内部日志的文件保存等级。
         * @param level 文件保存等级
         * @return Config.
         * @deprecated
         */
        @Deprecated
        public Config setLogFileLevel(LogLevel level) {
            // Deprecated, but start() still requires this to be non-null, so setLogFileLevel(null)
            // makes start() throw.
            mLogFileLevel = level;
            return this;
        }


        /**
         * 设置 Teemo 代理的持有者。
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param teemoHolder 持有 Teemo 代理的 {@link ITeemoHolder}.
         * @return Config.
         */
        public Config setTeemoHolder(ITeemoHolder teemoHolder) {
            mTeemoHolder = teemoHolder;
            return this;
        }

        /**
         * 设置 Teemo 测试环境.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param isTest 是否是test环境，为false表示生产环境，默认为false
         * @return Config.
         */
        public Config setInTestEnv(boolean isTest) {
            mInTest = isTest;
            return this;
        }

        /**
         * 设置是否获取应用的退出信息。默认为true。
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前就进行配置。
         *
         * @param isGetAppExitInfoEnabled 是否获取应用的退出信息
         * @return Config.
         */
        @TargetApi(Build.VERSION_CODES.R)
        public Config setGetAppExitInfo(boolean isGetAppExitInfoEnabled) {
            // TargetApi only affects lint. The flag is stored on every API level.
            mIsGetAppExitInfo = isGetAppExitInfoEnabled;
            return this;
        }

        /**
         * 设置是否启用GDPR。默认为false。
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前就进行配置。
         *
         * @param isEnable 是否启用
         * @return Config.
         */
        public Config setGDPREnable(boolean isEnable) {
            mIsEnableGDPR = isEnable;
            return this;
        }

        /**
         * 该设置不再生效。
         * @param isEnable 是否允许
         * @return Config.
         */
        @Deprecated
        public Config setAllowAutoFetchLocation(boolean isEnable) {
            // No-op that keeps the builder chain working.
            return this;
        }

        /**
         * 设置正式环境data_cache加密参数
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param appKey      app key, 该值不应该为空值
         * @param appPassword app password,该值不应该为空值
         * @param rsaKey      rsa key,该值不应该为空值
         * @param version     加密版本
         * @param iv          未使用
         * @param authMode    未使用
         * @return Config
         * @deprecated 请使用 {@link #setCoreAppKeys(String, String, String, short)} 替代
         */
        @Deprecated
        public Config setAppKeys(String appKey,
                                 String appPassword,
                                 String rsaKey,
                                 short version,
                                 String iv,
                                 byte authMode) {
            // iv and authMode are ignored.
            return setCoreAppKeys(appKey, appPassword, rsaKey, version);
        }

        /**
         * 设置广告ID
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param adId 广告ID
         * @return Config
         */
        public Config setAdvertising(String adId) {
            this.mAdID = adId;
            return this;
        }


        /**
         * 设置包签名摘要.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置.
         *
         * @param digest 包签名摘要  使用大写英文字母显示
         * @return Config
         * @see Teemo#setPackageDigits(String)
         */
        public Config setPackageDigits(String digest) {
            this.mDigits = digest;
            return this;
        }

        /**
         * 设置 App 的 launch 行为监测回调.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置..
         *
         *
         * @param sessionListener launch 行为监测.
         * @return Config.
         */
        @MainProcess
        public Config setSessionListener(SessionListener sessionListener) {
            mSessionListener = sessionListener;
            return this;
        }

        /**
         * 设置是否上报进程环境.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置.
         *
         * @param separate 是否上报进程环境.
         * @return Config.
         */
        public Config setReportProcessEnv(boolean separate) {
            mIsReportProcessEnv = separate;
            return this;
        }

        /**
         * 设置Gid变更时的回调
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置。
         *
         * @param gidChangedListener Gid变更回调
         * @return Config.
         */
        @MainProcess
        public Config setGidChangedListener(GidChangedListener gidChangedListener) {
            this.mGidChangedListener = gidChangedListener;
            return this;
        }

        /**
         * 监听Mdid改变
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置.
         *
         * @param mdidChangedCallback Mdid改变.
         * @return Config.
         */
        public Config setMdidChangedCallback(Mdid.MdidChangedCallback mdidChangedCallback) {
            this.mdidChangedCallback = mdidChangedCallback;
            return this;
        }

        /**
         * 设置全局参数.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置.
         *
         * @param key   参数的 key.
         * @param value 参数的 value.
         * @return Config.
         */
        public Config putGlobalParams(String key, String value) {
            // A null or empty key or value is dropped without any log. A repeated key overwrites
            // the earlier value.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // Created lazily, so the map stays null when no valid pair was added.
                if (mAppGlobalParams == null) {
                    mAppGlobalParams = new HashMap<>();
                }
                mAppGlobalParams.put(key, value);
            }
            return this;
        }

        /**
         * 设置整体透传参数.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置.
         *
         * @param key   参数的 key.
         * @param value 参数的 value.
         * @return Config.
         */
        public Config putOverallParams(String key, String value) {
            // Same rules as putGlobalParams: empty pairs are dropped and repeated keys overwrite.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (mAppOverallParams == null) {
                    mAppOverallParams = new HashMap<>();
                }
                mAppOverallParams.put(key, value);
            }
            return this;
        }

        /**
         * 启动 Teemo, 初始化Teemo.
         *
         * 该方法用来完成配置和完成TeemoAgent的初始化。
         * 该方法建议在 {@link Application#onCreate()} 调用完所有的其他设置函数后。
         *
         */
        public void start() {
            // Checks run in order, so a null Application is reported before null log levels.
            if (mApplication == null) {
                throw new InvalidParameterException("mApplication isn't null.");
            }
            if (mLogConsoleLevel == null || mLogFileLevel == null) {
                throw new InvalidParameterException("LogConsoleLevel and LogFileLevel isn't null.");
            }
            // If an agent already exists, this Config is ignored completely and only a warning is
            // logged. None of its settings take effect.
            if (getAgent() != null) {
                TeemoLog.w(TAG, "repeat call Teemo init! Please check");
                return;
            }
            init(this);
        }

        /**
         * 禁用某一个隐私设置
         * @param C 需要指定修改的隐私设置类型
         * @return Config
         *
         * @see PrivacyControl#setDefaultPrivacyControls(boolean[])
         */
        public Config disable(PrivacyControl C) {
            // Throws NullPointerException for a null C, because ordinal() is called on it.
            privacyControls[C.ordinal()] = false;
            return this;
        }

        /**
         * 全部禁用隐私
         *
         * @return Config
         */
        public Config disableAllPrivacyControlls() {
            // Fills every slot, including controls whose default was true.
            Arrays.fill(privacyControls, false);
            return this;
        }

        /**
         * 启用某一个隐私设置
         * @param C 需要指定修改的隐私设置类型
         * @return Config
         *
         * @see PrivacyControl#setDefaultPrivacyControls(boolean[])
         */
        public Config enable(PrivacyControl C) {
            privacyControls[C.ordinal()] = true;
            return this;
        }

        /**
         * 全部启用隐私
         *
         * @return Config
         */
        public Config enableAllPrivacyControlls() {
            Arrays.fill(privacyControls, true);
            return this;
        }

        /**
         * 设置U数据。只在Teemo初始化时被调用。其他时候调用无效。
         * @param uDataFactory U数据的工厂代理
         * @return Config
         */
        public Config setUDataFactory(IUDataFactory uDataFactory) {
            // Only read once, inside init. Setting it after start() has no effect.
            this.uDataFactory = uDataFactory;
            return this;
        }

        /**
         * 是否提前获取p_country，默认提前获取
         * @param isPreLoad 是否提前获取p_country
         * @return Config
         */
        public Config setPreLoadPCountry(boolean isPreLoad) {
            this.isPreLoadPCountry = isPreLoad;
            return this;
        }

        /**
         * 设置国家码识别时的sku
         * @param pCountrySku 需要外部设置，用来识别国家码的sku
         * @param isSubSku 国家码识别sku是否同时识别其子sku
         * @return Config
         */
        public Config setPCountrySku(String pCountrySku, boolean isSubSku) {
            this.pCountrySku = pCountrySku;
            this.isSubSku = isSubSku;
            return this;
        }

        /**
         * 设置是否上报UA, 默认false不进行上报
         * @param isReport 是否上报UA
         * @return Config
         */
        public Config setReportUA(boolean isReport) {
            this.isReportUA = isReport;
            return this;
        }

        /**
         * 设置额外上报的最低DeviceLevel，默认为3
         */
        public Config setExtraReportMiniDeviceLevel(int deviceLevel) {
            // No range check. Any int is stored.
            this.minRDL = deviceLevel;
            return this;
        }

        /**
         * 设置当DeviceLevel低于额外上报的最低值时，是否使用子进程处理
         */
        public Config setExtraReportBelowMiniDeviceLevelUseSubProcess(boolean useReportSubProcess) {
            this.useReportSubProcess = useReportSubProcess;
            return this;
        }

        /**
         * 设置基础模块的日志打印等级.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置.
         *
         * @param level 日志等级
         * @return Config.
         */
        public Config setBaseModuleLogConsoleLevel(LogLevel level) {
            mBaseModuleLogConsoleLevel = level;
            return this;
        }

        /**
         * 该设置不再生效.
         *
         * @deprecated
         */
        @Deprecated
        public Config setDebugEnvSyncMode(boolean asyncDebugMode) {
            return this;
        }

        /**
         * 设置默认网络开关
         *
         * @param defaultNetworkSwitcher 默认开启为true, 关掉需要设置false
         * @return Config
         */
        public Config setDefaultNetworkSwitcher(boolean defaultNetworkSwitcher) {
            // Writes the same map entry as setSwitcherDefaultValue(Switcher.NETWORK, value).
            mSwitcherDefaultValues.put(Switcher.NETWORK, defaultNetworkSwitcher);
            return this;
        }

        /**
         * 为每个开关单独设置默认值.
         *
         * 该方法建议在 {@link Application#onCreate()} 调用Teemo初始化前进行配置.
         *
         * @param switcher 需要配置的开关.
         * @param on       指定值.
         * @return Config.
         */
        public Config setSwitcherDefaultValue(Switcher switcher, boolean on) {
            // A null switcher is stored as a key as given.
            mSwitcherDefaultValues.put(switcher, on);
            return this;
        }

        /**
         * 设置外部SDK对应的Network实现
         *
         * @param external
         * @return Config
         */
        public Config setExternalNetTool(INetExternalTool external) {
            // Applied to the global singleton right away, not at start(), so it takes effect even
            // if start() is never called.
            TeemoIrregularUtils.INSTANCE.setExternalNetworkTool(external);
            return this;
        }


        /**
         * 设置基础模式，默认为false
         *
         * @param isBaseMode
         * @return Config
         */
        public Config setBaseMode(boolean isBaseMode) {
            mIsBaseMode = isBaseMode;
            return this;
        }
    }


    /**
     * 初始化 Teemo 的操作.
     * @param config 初始化配置
     */
    private static void init(final Config config) {
        // A Long rather than a long, so null can mean "no timing wanted".
        Long milestone = null;
        // Timing is only measured when the log level is 4 or lower, which avoids the clock read
        // otherwise.
        if (TeemoLog.getLevel() <= 4) {
            milestone = System.currentTimeMillis();
        }

        // The process check receives the C_RUNNING_APP_PROCESS privacy flag, so the privacy
        // settings must be final before start().
        final boolean mainProcess = AppUtil.isMainProcess(config.mApplication, config.privacyControls[PrivacyControl.C_RUNNING_APP_PROCESS.ordinal()]);
        // ====================Check Init Setting Data Validate=======================

        if (config.mTeemoHolder == null) {
            //设置默认值
            config.mTeemoHolder = new ITeemoHolder.SimpleTeemoHolder();
        }
        //====================Check Init Setting Data Validate end=======================

        //+++ 初始化TeemoAgent begin
        final BaseTeemoAgent actualAgent;
        // Only Exception is caught. An Error thrown by the agent constructors still propagates to
        // the caller.
        try {
            IUDataFactory teemoConfigFactory = config.uDataFactory;
            if (teemoConfigFactory != null) {
                // UData is set before the agent is constructed, so the agent constructors can
                // already use it.
                Constants.INSTANCE.setUData(teemoConfigFactory.create());
            } else {
                TeemoLog.e(TAG, "fatal error, u-data-factory null");
            }
            // Set before the agent is built, and stays set even if construction then throws.
            sIsTestEnv = config.mInTest;
            // The main process gets SetupMainClient, and every other process gets
            // StandardTeemoAgent.
            if (mainProcess) {
                actualAgent = new SetupMainClient(config);
            } else {
                actualAgent = new StandardTeemoAgent(config);
            }
        } catch (Exception e) {
            TeemoLog.wtf(TAG, "Init failure:" + e);
            // On failure the holder never receives an agent, so every static call afterwards fails
            // checkNotNull.
            return;
        }
        // Only reached after a successful construction. The holder is the default
        // SimpleTeemoHolder when none was set.
        config.mTeemoHolder.setTeemoAgent(actualAgent);
        //+++ 初始化TeemoAgent end

        if (milestone != null) {
            // Only logged when the start time was recorded above.
            TeemoLog.i(TAG, "TimeElapsed(%s):%sms", "Teemo.setup", (System.currentTimeMillis() - milestone));
        }
    }

    /**
     * 检查 Teemo 代理和上下文是否可用，不可用时记录日志.
     *
     * @param methodName 调用的方法名
     * @return 是否可用
     */
    private static boolean checkNotNull(String methodName) {
        // Returns true when things are usable: both the agent and TeemoContext must exist.
        if (getAgent() != null && TeemoContext.instance() != null) {
            return true;
        }
        TeemoLog.e(TAG + "_" + methodName, "getAgent == null");
        // Every failed call is also recorded through internal tracking, with the method name as
        // the label.
        TeemoInternalTrackUtils.trackStaticMethodAgentNull(methodName + " getAgent == null");
        return false;
    }

    /**
     * Teemo 是否是基础模式
     *
     * @return 布尔值
     */
    public static boolean isBaseMode() {
        if (!checkNotNull("isBaseMode")) {
            // false is also returned before init, so callers can't tell "not ready" apart from
            // "not base mode".
            return false;
        }
        return getAgent().isBaseMode();
    }

    /**
     * 设置基础模式
     *
     * @param isBaseMode 是否基础模式
     */
    public static void setBaseMode(boolean isBaseMode) {
        if (!checkNotNull("setBaseMode")) {
            return;
        }
        getAgent().setDebugMode(isBaseMode);
    }

    /**
     * 指定的开关是否开启
     *
     * @param switcher 开关
     * @return 布尔值
     */
    public static boolean isSwitchOn(Switcher switcher) {
        if (!checkNotNull("isSwitchOn")) {
            return false;
        }
        return getAgent().isSwitchOn(switcher);
    }

    /**
     * 获取Teemo代理, 即SDK对外API对应方法的统一方法。
     * <ul>
     * <li>{@link #updateTraceInfo(String, String, String)}</li>
     * <li>{@link #clearTraceInfo()}  清除追踪参数</li>
     * <li>{@link #getOaid()}  获取安卓OAID</li>
     * <li>{@link #onKillProcess()}</li>
     * <li>{@link #getStoredDeviceInfo()}  获取数据库中已经存储的设备信息</li>
     * </ul>
     *
     * @return TeemoAgent 代理，如果返回null，则说明Teemo还未初始化
     */
    public static TeemoAgentApi getAgent() {
        return BaseTeemoAgent.getAgent();
    }

    /**
     * 通用的事件触发.
     *
     * @param eventID 统一的事件 id.
     */
    public static void trackEvent(String eventID) {
        // Passes a null Param array, not an empty one.
        trackEvent(eventID, null);
    }

    /**
     * 通用的事件触发，并且为该事件额外添加了参数.
     *
     * @param eventID 统一的事件 id.
     * @param param   事件参数,可以为空数组（null）.
     */
    public static void trackEvent(String eventID, Param... param) {
        if (!checkNotNull("trackEvent$1")) {
            return;
        }
        // Defaults are value 0 and priority 0.
        getAgent().trackEvent(new Event(eventID, 0L, 0, param));
    }

    /**
     * 带一个参数的事件触发.
     *
     * @param eventID    统一的事件 id.
     * @param paramKey   参数的 key，不能为空.
     * @param paramValue 参数的 value，不能为空.
     */
    public static void trackEvent(String eventID, String paramKey, String paramValue) {
        // Throws even before the readiness check. Unlike the other overloads, an empty pair is
        // treated as an error rather than ignored.
        if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) {
            throw new InvalidParameterException("Call this method paramKey and paramValue can't with null!");
        }
        trackEvent(eventID, 0L, new EventParam.Param[]{new EventParam.Param(paramKey, paramValue)});
    }

    /**
     * 带事件发生时候的参数的事件触发操作。.
     *
     * @param eventID 统一的事件 id.
     * @param value   事件发生时候的参数值 .
     */
    public static void trackEvent(String eventID, long value) {
        // Resolves to the Param... overload with a null array.
        trackEvent(eventID, value, null);
    }

    /**
     * 带事件发生时候的参数值以及一个参数的事件触发.
     *
     * @param eventID    统一的事件 id.
     * @param value      事件发生时候的参数值 .
     * @param paramKey   参数的 key，不能为空.
     * @param paramValue 参数的 value，不能为空.
     */
    public static void trackEvent(String eventID, long value, String paramKey, String paramValue) {
        // Same rule as the two-string overload without a value: it throws before the readiness
        // check.
        if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) {
            throw new InvalidParameterException("Call this method paramKey and paramValue can't with null!");
        }
        trackEvent(eventID, value, new EventParam.Param[]{new EventParam.Param(paramKey, paramValue)});
    }

    /**
     * 带事件发生时候的参数以及其它参数的事件触发操作。
     *
     * @param eventID 统一的事件 id.
     * @param value   事件发生时候的参数值 .
     * @param params  事件参数,可以为空数组（null）.
     */
    public static void trackEvent(String eventID, long value, Param... params) {
        if (!checkNotNull("trackEvent$2")) {
            return;
        }
        getAgent().trackEvent(new Event(eventID, value, 0, params));
    }

    /**
     * 带事件发生时候的参数以及其它参数的事件触发操作。
     *
     * @param eventID  统一的事件 id.
     * @param value    事件发生时候的参数值 .
     * @param priority 事件的优先级
     * @param params   事件参数,可以为空数组（null）.
     */
    public static void trackEvent(String eventID, long value, int priority, Param... params) {
        if (!checkNotNull("trackEvent$3")) {
            return;
        }
        getAgent().trackEvent(new Event(eventID, value, priority, params));
    }

    /**
     * 通过事件来源以及事件 ID，进行事件打点。
     *
     * @param src         事件发源地
     * @param subSrc      事件发源地的二次识别
     * @param eventID     事件的 id
     * @param paramsODict 事件的参数（可以为空）
     */
    public static void trackEvent(int src, int subSrc, String eventID, Param... paramsODict) {
        if (!checkNotNull("trackEvent$4")) {
            return;
        }
        getAgent().trackEvent(new Event(src, subSrc, eventID, 0L, 0, paramsODict));
    }

    /**
     * 通过事件来源以及事件 ID，进行事件打点。
     *
     * @param src         事件发源地
     * @param subSrc      事件发源地的二次识别
     * @param eventID     事件的 id
     * @param oDict       事件发生时候的参数值
     * @param paramsODict 事件的参数（可以为空）
     */
    public static void trackEvent(int src, int subSrc, String eventID, long oDict, Param... paramsODict) {
        if (!checkNotNull("trackEvent$5")) {
            return;
        }
        getAgent().trackEvent(new Event(src, subSrc, eventID, oDict, 0, paramsODict));
    }

    /**
     * 通过事件来源以及事件 ID，进行事件打点。
     *
     * @param src         事件发源地
     * @param subSrc      事件发源地的二次识别
     * @param eventID     事件的 id
     * @param oDict       事件发生时候的参数值
     * @param priority    事件的优先级
     * @param paramsODict 事件的参数（可以为空）
     */
    public static void trackEvent(int src, int subSrc, String eventID, long oDict, int priority, Param... paramsODict) {
        if (!checkNotNull("trackEvent$6")) {
            return;
        }
        getAgent().trackEvent(new Event(src, subSrc, eventID, oDict, priority, paramsODict));
    }

    /**
     * 页面统计，开始统计.
     *
     * @param pageName 页面名称
     * @param param    页面相关参数
     */
    public static void trackPageStart(String pageName, Param... param) {
        if (!checkNotNull("trackPageStart")) {
            return;
        }
        getAgent().trackPageStart(pageName, param);
    }

    /**
     * 页面统计，结束统计.
     *
     * @param pageName 页面名称
     * @param param    页面相关参数
     */
    public static void trackPageStop(String pageName, Param... param) {
        if (!checkNotNull("trackPageStop")) {
            return;
        }
        getAgent().trackPageStop(pageName, param);
    }

    /**
     * 设置 AB测试 的请求返回码。
     * @param versionCode 表示版本号的字符串码
     */
    public static void setAbCodes(String versionCode) {
        if (!checkNotNull("setAbCodes")) {
            return;
        }
        getAgent().setAbTestParam(versionCode);
    }

    /**
     * 设置App语言.
     *
     * @param paramName 语言
     */
    public static void setAppLanguageEnum(String paramName) {
        if (!checkNotNull("setAppLanguage")) {
            return;
        }
        getAgent().setPrivacyKey(paramName);
    }

    /**
     * 设置或更新全局自定参数.
     *
     * @param params 需要设置的全局自定义参数
     */
    public static void putAppGlobalParams(HashMap<String, String> params) {
        if (!checkNotNull("putAppGlobalParams")) {
            return;
        }
        getAgent().updateGlobalParams(params);
    }

    /**
     * 根据全局自定参数的 Key删除参数.
     *
     * @param paramNames 参数的名字 Key 值
     */
    public static void deleteGlobalParams(String[] paramNames) {
        if (!checkNotNull("deleteGlobalParams")) {
            return;
        }
        getAgent().deleteAppGlobalParams(paramNames);
    }

    /**
     * 设置整体透传参数.
     *
     * @param params 需要设置的整体透传参数
     */
    public static void putAppOverallParams(Map<String, String> params) {
        if (!checkNotNull("putAppOverallParams")) {
            return;
        }
        getAgent().putGlobalParams(params);
    }

    /**
     * 根据整体透传参数的 Key删除参数
     *
     * @param paramNames 参数的名字 Key 值
     */
    public static void deleteOverallParams(String... paramNames) {
        if (!checkNotNull("deleteGlobalParams")) {
            return;
        }
        getAgent().deleteTeemoGlobalParams(paramNames);
    }

    /**
     * 开启 Teemo 的某些功能.
     *
     * @param switcher 需要开启的开关
     */
    public static void switchOn(Switcher... switcher) {
        switchOn(true, switcher);
    }

    /**
     * 关闭 Teemo 的某些功能.
     *
     * @param switcher 需要关闭的开关
     */
    public static void switchOff(Switcher... switcher) {
        switchOff(true, switcher);
    }

    /**
     * 预设自动事件的参数
     *
     * @param eventID 事件 id
     * @param keys    事件参数
     */
    public static void presetAutoEventParam(String eventID, EventParam.Param... keys) {
        // Unlike checkNotNull, only the agent is required here. TeemoContext is not checked and no
        // internal track is recorded.
        TeemoAgentApi agent = getAgent();
        if (agent == null) {
            TeemoLog.e(TAG + "_presetAutoEventParam", "getAgent == null");
            return;
        }
        agent.presetAutoEvent(eventID, keys);
    }

    /**
     * 打点接口，带超时时间。
     */
    public static void trackEventSyncIfInJobThread(int source, int subSource, String eventID, long value, int priority,
                                                   long timeOutInMS, Param... params) {
        if (!checkNotNull("trackEvent$S6")) {
            return;
        }
        // timeOutInMS is in milliseconds.
        getAgent().trackEventSync(new Event(source, subSource, eventID, value, priority, params), timeOutInMS);
    }


    /**
     * 开始追踪行为。
     *
     * @param id 追踪id
     */
    public static void beginTraceInfo(String id, String info, String extInfo) {
        if (!checkNotNull("beginTraceInfo")) {
            return;
        }
        // Begin always overrides, with flag false. Updates pass true.
        getAgent().beginTrace(id, info, extInfo, false, TI_INFO_UPDATE_TYPE_OVERRIDE);
    }

    /**
     * 更新追踪信息，使用 {@link #TI_INFO_UPDATE_TYPE_OVERRIDE}
     */
    public static void updateTraceInfo(String id, String info, String extInfo) {
        // Arguments are passed on by position.
        updateTraceInfo(id, info, extInfo, TI_INFO_UPDATE_TYPE_OVERRIDE);
    }

    /**
     * 更新追踪信息
     *
     * @param type 更新类型，{@link #TI_INFO_UPDATE_TYPE_OVERRIDE} 或 {@link #TI_INFO_UPDATE_TYPE_APPEND}
     */
    public static void updateTraceInfo(String info, String extInfo, String innerExtInfo, int type) {
        if (!checkNotNull("updateTraceInfo")) {
            return;
        }
        getAgent().beginTrace(info, extInfo, innerExtInfo, true, type);
    }

    /**
     * 终结追踪行为
     *
     * @param innerExtInfo 内部使用的扩展信息
     */
    public static int endTraceInfo(String... innerExtInfo) {
        if (!checkNotNull("endTraceInfo")) {
            // 0 is also what callers get before init.
            return 0;
        }
        return getAgent().endTraceWithInfo(innerExtInfo);
    }

    /**
     * 清理追踪信息
     */
    public static int clearTraceInfo() {
        if (!checkNotNull("clearTraceInfo")) {
            return 0;
        }
        return getAgent().endTrace();
    }

    /**
     * 进程被关闭时通知 Teemo
     */
    public static void onKillProcess() {
        if (!checkNotNull("onKillProcess")) {
            return;
        }
        getAgent().clearCrashRecord();
    }

    /**
     * 获取数据库中已经存储的设备信息
     *
     * @return 设备信息，未初始化时返回空对象
     */
    public static JSONObject getStoredDeviceInfo() {
        // Readiness here means TeemoContext only. The agent is not checked.
        if (isInitialized()) {
            return EventDeviceInfoHelper.getCopyJSONObject();
        } else {
            TeemoLog.w(TAG, "teemo is not ready!");
            // A fresh empty object, so this method never returns null from either branch.
            return new JSONObject();
        }
    }

    /**
     * App 获得权限后通知 Teemo，重置权限相关信息并请求AB测试码
     */
    public static void onAppGrantedPermissions() {
        // Without a context this returns quietly, with no log.
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            return;
        }
        teemoContext.resetPermissionRelated();
        GidServer.INSTANCE.onAppGrantedPermissions();
        EventDeviceInfoHelper.resetInitInfo();
        // Sent last, after the gid and device-info state has been reset. The extra
        // REQUEST_PARAM_FORCE is always true.
        Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
        intent.putExtra("REQUEST_PARAM_FORCE", true);
        LocalBroadcastManager.getInstance(teemoContext.getContext()).sendBroadcast(intent);
    }

    /**
     * 强制刷新Gid
     *
     * @param listener 刷新结果回调，可以为空
     */
    public static void forceRefreshGid(GidChangedListener listener, boolean isMainThreadNeed) {
        if (!checkNotNull("forceRefreshGid")) {
            if (listener != null) {
                // When not ready, the listener still gets a call, with ("", 0).
                listener.onGidChanged("", 0);
            }
            return;
        }
        Gid.GidChangedCallback gidChangedCallback = null;
        // With a null listener, a null callback is passed to GidServer.
        if (listener != null) {
            gidChangedCallback = gidModel -> {
                if (gidModel != null) {
                    listener.onGidChanged(gidModel.getId(), gidModel.getStatus());
                } else {
                    // A null model is reported the same way as "not ready": ("", 0).
                    listener.onGidChanged("", 0);
                }
            };
        }
        GidServer.INSTANCE.forceRefreshGid(gidChangedCallback, isMainThreadNeed);
    }

    /**
     * 自定义数据库路径
     *
     * @param isEnable 是否自定义
     */
    public static void enableCustomDataBasePath(Context context, boolean isEnable) {
        // No readiness check, so this can be called before start().
        TeemoContext.enableCustomDataBasePath(context, isEnable);
    }


    /**
     * Teemo SDK 版本
     *
     * @return SDK 版本
     */
    public static String getVersionName() {
        return "7.12.4";
    }

    public static int getVersionCode() {
        return 71208;
    }

    /**
     * 初始化Teemo
     *
     * @param application 你的应用的 Application
     * @return {@link Teemo.Config}. 配置类
     */
    public static Config setup(Application application) {
        return new Config(application);
    }

    /**
     * Teemo 是否初始化完毕
     *
     * @return 布尔值
     */
    public static boolean isInitialized() {
        // Checks only TeemoContext, not the agent.
        return TeemoContext.instance() != null;
    }

    public static Boolean isTestEnv() {
        // null until init has run, including when start() was never called.
        return sIsTestEnv;
    }

    /**
     * 获取 OAID.
     *
     * @return OAID.
     */
    public static String getOaid() {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w(TAG + "_getOaid", "teemoContext == null");
            // Every path returns a non-null string, with "" when nothing is available.
            return "";
        }
        TeemoAgentApi agent = getAgent();
        if (agent == null) {
            TeemoLog.w(TAG + "_getOaid", "getAgent == null");
            return "";
        }
        String alid = agent.getOaid();
        return (alid != null ? alid : "");
    }

    /**
     * 获取 guuid.
     *
     * @return guuid.
     */
    public static String getGuuid() {
        TeemoAgentApi agent = getAgent();
        if (agent == null) {
            // Only the agent is checked here, not TeemoContext.
            return "";
        }
        return agent.getGuuid();
    }

    /**
     * 设置正式环境 广告ID
     *
     * @param adId 广告ID
     */
    public static void setAdvertising(String adId) {
        if (!checkNotNull("setAdvertising")) {
            return;
        }
        getAgent().setAds(adId);
    }

    /**
     * 获取正式环境Gid
     *
     * @return Gid
     */
    public static String getGid() {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w(TAG + "_getGid", "getAgent == null");
            // Before TeemoContext exists, the content provider's context is used instead, so the
            // Gid can be read before start() once the provider has been created.
            ContentProvider provider = EventContentProvider.gInstance;
            if (provider == null) {
                return "";
            }
            return getGid(provider.getContext());
        }
        return getGid(teemoContext.getContext());
    }

    /**
     * 通过指定的 Context 获取Gid
     *
     * @return Gid
     */
    public static String getGid(Context context) {
        return GidServer.INSTANCE.getGid(context);
    }

    /**
     * 注意此方法可能需要阻塞，请勿在主线程下使用
     *
     * @param timeout 最长阻塞时间，单位 ms
     */
    public static String getGidSync(long timeout) {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            // Returns "" right away before init, without blocking.
            return "";
        }
        // Blocks for at most timeout ms.
        return GidServer.INSTANCE.getGid(true, false, timeout);
    }

    /**
     * 获取Gid关联信息
     *
     * @return GidRelatedInfo
     */
    public static GidRelatedInfo getGidRelatedInfo() {
        if (!checkNotNull("getGidRelatedInfo")) {
            // A new empty object rather than null.
            return new GidRelatedInfo();
        }
        return GidServer.INSTANCE.getGidRelatedInfo();
    }

    /**
     * 获取正式环境Gid状态
     *
     * @return Gid状态
     */
    public static int getGidStatus() {
        if (!checkNotNull("getGidStatus")) {
            // 0 is returned when not ready, which is the same status forceRefreshGid reports on
            // failure.
            return 0;
        }
        return getAgent().getGidStatus();
    }

    /**
     * 获取Gid token
     *
     * @param waitTime 最长等待时间，单位 ms
     * @return Gid token
     */
    public static String getGidToken(boolean token, boolean sync, long waitTime) {
        String rc = "";
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            // Same fallback as getGid(): use the provider's context, or return "" if it has none.
            Context context = null;
            //get context use contentProvider
            ContentProvider provider = EventContentProvider.gInstance;
            if (provider != null) {
                context = provider.getContext();
            }
            if (context == null) {
                return rc;
            }
            return GidServer.INSTANCE.getGidToken(context, token, sync, waitTime);
        }
        return GidServer.INSTANCE.getGidToken(teemoContext.getContext(), token, sync, waitTime);
    }

    /**
     * @return Gid token
     */
    public static String getGidToken(boolean token) {
        // Waits up to 15 * 1000 = 15000 ms. The first argument is always false.
        return getGidToken(false, token, 15 * 1000);
    }

    /**
     * 设置Gid拓展返回结果
     *
     * @param args 结果参数
     */
    public static void setGidExtendResult(String key, JSONObject args) {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w(TAG + "_setGidExtendResult", "teemoContext == null");
            return;
        }
        GidServer.INSTANCE.setGidExtendResult(key, args);
    }

    /**
     * 同步设置Gid拓展返回结果
     *
     * @param args 结果参数
     */
    public static GidBaseResult setGidExtendResultSync(String key, JSONObject args) {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w(TAG + "_setGidExtendResultSync", "teemoContext == null");
            // Returns an empty result rather than null before init.
            return new GidBaseResult();
        }
        return GidServer.INSTANCE.setGidExtendResultSync(key, args);
    }

    /**
     * 获取Gid扩展信息，使用默认的等待时间
     *
     * @param force 是否强制刷新
     * @param keys  需要获取的key
     * @return 扩展信息
     */
    public static GidExtendResult getGidExtend(boolean force, String... keys) {
        // The default wait is 3, in seconds.
        return getGidExtend(force, DEFAULT_GID_EXTEND_WAIT_TIME_IN_SECOND, keys);
    }

    /**
     * 获取Gid拓展信息
     *
     * @param waitTime 等待时间秒
     * @param force    是否强制刷新
     * @param keys     需要获取的key
     * @return 扩展信息
     */
    public static GidExtendResult getGidExtend(boolean force, int waitTime, String... keys) {
        // Unlike getGidToken, waitTime here is in seconds.
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w(TAG + "_getGidExtend", "teemoContext == null");
            return new GidExtendResult();
        }
        return GidServer.INSTANCE.syncGetGidExtendData(force, waitTime, keys);
    }

    /**
     * 设置APP的分发渠道.
     *
     * @param channelName 渠道名称
     * @see Teemo.Config#setChannel(String)
     */
    public static void setChannel(String channelName) {
        if (!checkNotNull("setChannel")) {
            return;
        }
        getAgent().setChannel(channelName);
    }

    /**
     * 设置指定的开关为开启状态.
     *
     * @param isForce   是否强制执行
     * @param switchers 需要打开的开关.
     */
    public static void switchOn(boolean isForce, Switcher... switchers) {
        if (!checkNotNull("switchOn")) {
            return;
        }
        getAgent().unsupportedSwitchOn(isForce, switchers);
    }

    /**
     * 关闭指定的开关.
     *
     * @param isForce，参数说明请参考{@link Teemo#switchOn(boolean, Switcher...)}
     */
    public static void switchOff(boolean isForce, Switcher... switchers) {
        if (!checkNotNull("switchOff")) {
            return;
        }
        getAgent().unsupportedSwitchOff(isForce, switchers);
    }

    /**
     * 设置启动来源
     *
     * @param source source
     * @param medium medium
     * @param name   campaign
     * @param keyword keyword
     */
    public static void setStartSource(String source, String medium, String name, String keyword) {
        if (!checkNotNull("setStartSource$1")) {
            return;
        }
        getAgent().unsupportedSwitchOp(source, medium, name, keyword);
    }

    /**
     * 通过Uri设置启动来源
     *
     * @param uri uri
     */
    public static void setStartSource(Uri uri) {
        if (!checkNotNull("setStartSource$2")) {
            return;
        }
        getAgent().unsupportedUriOp(uri);
    }

    /**
     * 设置包签名摘要.
     *
     * @param digest 包签名摘要  使用大写英文字母显示
     *
     * @see Config#setPackageDigits(String)
     */
    public static void setPackageDigits(String digest) {
        if (!checkNotNull("setPackageDigits")) {
            return;
        }
        getAgent().setPackageDigits(digest);
    }

    /**
     * 设置Matrix点击信息，durTime为0时不传递该值
     *
     * @return 是否设置成功
     */
    public static boolean setMatrixClick(String sidSpecial, String eventId, String cid, int durTime) {
        if (!checkNotNull("setMatrixClick")) {
            TeemoLog.w(TAG, "!checkNotNull(\"setMatrixClick\")");
            return false;
        }
        // An empty sidSpecial or cid returns false without calling the agent. eventId is not
        // checked.
        if (TextUtils.isEmpty(sidSpecial) || TextUtils.isEmpty(cid)) {
            TeemoLog.w(TAG, "targetApp or creativeId isEmpty");
            return false;
        }
        // A duration of 0 becomes null and is left out. For example, 1500 is passed on as "1500".
        String durTimeText = durTime == 0 ? null : String.valueOf(durTime);
        getAgent().trackDiversionClick(sidSpecial, eventId, cid, durTimeText);
        return true;
    }

    public static boolean setMatrixExp(String sidSpecial, String eventId, String cid) {
        if (!checkNotNull("setMatrixExp")) {
            return false;
        }
        // Same rule as setMatrixClick: both sidSpecial and cid must be non-empty.
        if (TextUtils.isEmpty(sidSpecial) || TextUtils.isEmpty(cid)) {
            TeemoLog.w(TAG, "targetApp or creativeId isEmpty");
            return false;
        }
        getAgent().trackDiversionExposure(sidSpecial, eventId, cid);
        return true;
    }

    /**
     * 设置dp渠道参数
     */
    public static void setDpChParams(String dpCh) {
        // No readiness check. The value goes straight to LaunchCollector, even before start().
        LaunchCollector.Companion.setDpChannel(dpCh);
    }

    /**
     * 设置 user id 值.
     *
     * @param userId user id 值.
     */
    public static void setUserId(String userId) {
        if (!checkNotNull("setUserId")) {
            return;
        }
        getAgent().setUid(userId);
    }

    /**
     * 設置新的位置信息。
     *
     * @param geoLocationInfo 新的位置信息。
     * @deprecated 该方法不再生效
     */
    @Deprecated
    public static void setGeoLocationInfo(GeoLocationInfo geoLocationInfo) {
        // Only logs a warning. The argument is ignored.
        TeemoLog.w(TAG, "geo method deprecated!");
    }

    /**
     * 手动设置位置信息
     *
     * @param longitude 经度数据
     * @param latitude  纬度数据
     * @deprecated 该方法不再生效
     */
    @Deprecated
    public static void setLocation(double longitude, double latitude) {
    }

    /**
     * 根据隐私设置，设置是否采集该项内容
     *
     * @param C       需要设置的类型
     * @param enabled 是否允许采集该项内容
     */
    public static void setPrivacyControl(PrivacyControl C, boolean enabled) {
        if (!checkNotNull("setPrivacyControl")) {
            return;
        }
        getAgent().setPrivacyControl(C, enabled);
    }

    /**
     * 设置是否开启所有隐私项
     */
    public static void setAllPrivacyControlls(boolean isEnable) {
        if (!checkNotNull("setAllPrivacyControlls")) {
            return;
        }
        getAgent().setAllPrivacyControl(isEnable);
    }
}
