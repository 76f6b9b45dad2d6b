/*
 * Holds the analytics SDK's process-wide configuration and collaborators, built once through
 * Builder and published through a static holder so other components reach it via instance(). The
 * constructor copies builder-supplied trackers and callbacks, creates cloud-control and
 * permission-switch managers over one shared StorageManager, picks an activity lifecycle callback
 * implementation, resolves privacy controls and may probe whether the device is in a GDPR region.
 * createInstance publishes the holder, also onto EventContentProvider's instance when present,
 * then starts a background thread with an InitializerJob and a runnable that notifies the supplied
 * initializer and the observers. Config resolves keys and endpoint URLs only when its
 * startInitialization runs. Privacy controls are a boolean array indexed by PrivacyControl
 * ordinal, and base mode masks every control except C_GID in isPrivacyControlOn.
 */
package com.renvozo.library.analytics.sdk.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.renvozo.library.analytics.base.R;
import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Collector;
import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.job.InitializerJob;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector;
import com.renvozo.library.analytics.sdk.collection.TeemoEventTracker;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.trace.TraceManager;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import analytics3.ActivityDispatcher;
import analytics3.ActivityLifecycleListener;
import analytics3.CloudControlImpl;
import analytics3.EmergencyCloudControlImpl;
import analytics3.ProcessLifecycleCallbacks;
import app.config.urls.AnalyticsUrlConfig;

public class TeemoContext implements Initializer, TeemoConfig {
    /**
     * Captured once in the static block at class load, so it marks when this class was first
     * loaded in the process, not when a context was built.
     */
    private static final long processInitRealtime;
    @SuppressLint("StaticFieldLeak")
    private static volatile ITeemoContextHolder holder;
    /**
     * Static, so it applies across contexts; changed only through enableCustomDataBasePath.
     */
    private static boolean customDataBasePath = false;
    /**
     * Written only by preInit; stays 0 if preInit is never called.
     */
    public static long sPreInitRealtime = 0;

    static {
        processInitRealtime = SystemClock.elapsedRealtime();
    }

    private final Context context;
    private final Config config;
    private final StorageManager storageManager;
    private final PermissionSwitchManager switcherManager;
    private final TeemoEventTracker eventTracker;
    private final PageTracker pageTracker;
    private final CloudControlCenter cloudControlCenter;
    private final EmergencyCloudControl emergencyCloudControl;
    private final Gid.GidProvider gidProvider;
    private final Gid.GidChangedCallback gidChangedCallback;
    private final Mdid.MdidChangedCallback mdidChangedCallback;
    private final Collector<Activity, ActivityParam> activityParamCollector;
    private final PageLifecycle<ObserverAtom<ActivityParam>> activityTask;
    private final PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber;
    /**
     * Indexed by PrivacyControl ordinal, so lookups need the array to be at least as long as the
     * enum's value count; the defaulted array has exactly that length.
     */
    private final boolean[] privacyControls;
    /**
     * Not final and package-private; isInGDPR requires both this flag and inGdpr to be true.
     */
    boolean gdprEnabled = false;
    private final boolean inMainProcess;
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    /**
     * Created lazily, under this instance's lock, by getObserverCenter.
     */
    private ObserverCenter observerCenter;
    /**
     * Can be changed after construction by setBaseMode; isPrivacyControlOn and
     * resetPermissionRelated read the current value.
     */
    private boolean baseMode = false;
    /**
     * volatile so readers of isInGDPR see a value rewritten by resetPermissionRelated without
     * locking.
     */
    private volatile boolean inGdpr = false;

    private TeemoContext(Builder builder) {
        context = builder.context;

        gdprEnabled = builder.gdprEnabled;

        inMainProcess = builder.inMainProcess;

        // Config is built first because the StorageManager call reads config.inTest and
        // config.appKey; the key here is still the raw builder value, possibly null, since
        // resource fallbacks are applied only in Config.startInitialization.
        config = new Config(builder);
        storageManager = new StorageManager(context, config.inTest, config.appKey, getSDKName());
        gidProvider = builder.gidProvider;
        gidChangedCallback = builder.gidChangedCallback;
        mdidChangedCallback = builder.mdidChangedCallback;
        activityParamCollector = builder.activityParamCollector;
        activityTask = builder.activityTask;
        activityPageInscriber = builder.activityPageInscriber;
        eventTracker = builder.eventTracker;
        pageTracker = builder.pageTracker;

        // Both cloud-control implementations and the switch manager below share the same
        // storageManager.
        cloudControlCenter = new CloudControlImpl(storageManager);
        emergencyCloudControl = new EmergencyCloudControlImpl(storageManager);
        switcherManager = new PermissionSwitchManager(storageManager, builder.switcherDefaultValue);

        Application.ActivityLifecycleCallbacks callbacks;
        // isTeemoProcess returns false in this class, so ProcessLifecycleCallbacks is chosen only
        // by a subclass that overrides it.
        if (isTeemoProcess()) {
            callbacks = new ProcessLifecycleCallbacks();
        } else {
            ActivityLifecycleListener listener = new ActivityLifecycleListener();
            callbacks = listener;
            // Only the listener branch is given a dispatcher.
            listener.dispatcher = new ActivityDispatcher();
        }
        activityLifecycleCallbacks = callbacks;

        baseMode = builder.baseMode;

        boolean[] privacyControl = builder.privacyControls;
        // With no builder array, the defaults from PrivacyControl are filled in; otherwise the
        // array is copied, so later setters on this context do not write into the caller's array.
        if (privacyControl == null) {
            privacyControls = new boolean[PrivacyControl.values().length];
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
        } else {
            privacyControls = Arrays.copyOf(privacyControl, privacyControl.length);
        }

        // The region is probed only when GDPR is enabled, base mode is off and C_GID is on in the
        // resolved controls. Otherwise inGdpr is false for good unless resetPermissionRelated
        // later probes.
        if (gdprEnabled && !builder.baseMode && privacyControls[PrivacyControl.C_GID.ordinal()]) {
            inGdpr = isInGdprRegion(context);
        } else {
            inGdpr = false;
        }
    }

    /**
     * Decides GDPR from the SIM's country code (MCC) when a ready SIM is present,
     * otherwise from the country of the default locale.
     */
    private static boolean isInGdprRegion(Context context) {
        String simOperator;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // No telephony service or a SIM that is not ready leaves simOperator null, which sends
            // the decision to the locale fallback below.
            if (telephonyManager == null || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                simOperator = null;
            } else {
                simOperator = telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
            simOperator = null;
        }
        GDPRManager.GDPR_STATE state;
        // The first three digits are the MCC; for example an operator string 12345 gives mcc 123,
        // which is then looked up in GDPRManager.gdprMobileCountryCodes.
        if (simOperator != null && simOperator.length() >= 3) {
            int mcc;
            try {
                mcc = Integer.parseInt(simOperator.substring(0, 3));
            } catch (Exception e) {
                e.printStackTrace();
                mcc = 0;
            }
            // A parse failure sets mcc to 0, and a string starting with 000 parses to 0; both
            // become UNAVAILABLE and fall through to the locale check.
            if (mcc < 1) {
                state = GDPRManager.GDPR_STATE.UNAVAILABLE;
            } else if (GDPRManager.gdprMobileCountryCodes.contains(mcc)) {
                state = GDPRManager.GDPR_STATE.IN_GDPR;
            } else {
                state = GDPRManager.GDPR_STATE.NOT_IN_GDPR;
            }
        } else {
            state = GDPRManager.GDPR_STATE.UNAVAILABLE;
        }
        // Only UNAVAILABLE reaches the locale check; a known MCC decides the answer on its own.
        if (state != GDPRManager.GDPR_STATE.UNAVAILABLE) {
            return state == GDPRManager.GDPR_STATE.IN_GDPR;
        }
        // Only the first entry of the default locale list is used, and its country code is looked
        // up in GDPRManager.gdprCountryCodes.
        Locale locale = LocaleList.getDefault().get(0);
        return GDPRManager.gdprCountryCodes.contains(locale.getCountry());
    }

    /**
     * Static accessor used by createInstance's runnable to inject switcher observers.
     */
    public static PermissionSwitchManager getSwitcherManager(TeemoContext teemoContext) {
        return teemoContext.switcherManager;
    }

    public static Context contextOf(TeemoContext teemoContext) {
        return teemoContext.context;
    }

    /**
     * Only a real change of the flag resets the provider's test database helper, and only when the
     * provider instance exists; the flag is updated before the reset, so it keeps the new value
     * even if the reset throws and is logged.
     */
    public static void enableCustomDataBasePath(Context context, boolean enable) {
        try {
            boolean change = customDataBasePath != enable;
            customDataBasePath = enable;
            if (change && EventContentProvider.gInstance != null) {
                EventContentProvider.gInstance.resetTestDBHelper();
            }
        } catch (Throwable e) {
            TeemoLog.w("TeemoContext", "Can't Open the external data event record because of permission not get throw:" + e);
        }
    }

    public static long getProcessInitElapsedRealtime() {
        return processInitRealtime;
    }

    /**
     * Adopts the provider's holder when the static holder is still null. If the provider holder is
     * null on the first read, it is read again under the lock in case createInstance set it
     * meanwhile; otherwise it is adopted under the lock only if no holder was published in
     * between, so a holder set by createInstance is never overwritten here.
     */
    public static TeemoContext instance() {
        if (holder == null && EventContentProvider.gInstance != null) {
            ITeemoContextHolder h = EventContentProvider.gInstance.teemoContextHolder;
            if (h == null) {
                synchronized (TeemoContext.class) {
                    if (holder == null && EventContentProvider.gInstance != null) {
                        h = EventContentProvider.gInstance.teemoContextHolder;
                        if (h != null) {
                            holder = h;
                        }
                    }
                }
            } else {
                synchronized (TeemoContext.class) {
                    if (holder == null) {
                        holder = h;
                    }
                }
            }
        }

        // Returns null when neither createInstance nor the provider has supplied a holder.
        if (holder == null) {
            return null;
        }
        return holder.getTeemoContext();
    }

    public static boolean isEnableCustomDataBasePath() {
        return customDataBasePath;
    }

    public static void preInit() {
        sPreInitRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Forwards to the switch manager to notify it for the given switchers.
     */
    public void callPermissionChange(Switcher... switchers) {
        switcherManager.notifySwitchers(switchers);
    }

    @Deprecated
    public String getAbSdkUrl() {
        return "";
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return activityLifecycleCallbacks;
    }

    public PageLifecycle<ObserverAtom<ActivityParam>> getActivityPageInscriber() {
        return activityPageInscriber;
    }

    public Collector<Activity, ActivityParam> getActivityParamCollector() {
        return activityParamCollector;
    }

    public PageLifecycle<ObserverAtom<ActivityParam>> getActivityTask() {
        return activityTask;
    }

    @Override
    public String getAppKey() {
        return config.appKey;
    }

    @Override
    public String getAppPassword() {
        return config.appPassword;
    }

    public CloudControlCenter getCloudControlCenter() {
        return cloudControlCenter;
    }

    public String getCloudControlUrl() {
        // Null and empty both map to "", so callers never get null, including before
        // Config.startInitialization has set the URL.
        return config.cloudControlUrl != null && config.cloudControlUrl.length() != 0 ? config.cloudControlUrl : "";
    }

    @Override
    public Context getContext() {
        return context;
    }

    public EmergencyCloudControl getEmergencyCloudControl() {
        return emergencyCloudControl;
    }

    public String getEmergencyCloudControlUrl() {
        // Same null-to-empty rule as getCloudControlUrl.
        return config.emergencyCloudControlUrl != null && config.emergencyCloudControlUrl.length() != 0
                ? config.emergencyCloudControlUrl : "";
    }

    @Override
    public short getEncryptVersion() {
        return config.encryptVersion;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public Gid.GidChangedCallback getGidChangedCallback() {
        return gidChangedCallback;
    }

    @Override
    public Gid.GidProvider getGidProvider() {
        return gidProvider;
    }

    @Override
    public Mdid.MdidChangedCallback getMdidChangedCallback() {
        return mdidChangedCallback;
    }

    /**
     * synchronized on this context so concurrent first calls share one ObserverCenter.
     */
    public synchronized ObserverCenter getObserverCenter() {
        if (observerCenter == null) {
            observerCenter = new ObserverCenter();
        }
        return observerCenter;
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    @Override
    public String getRsaKey() {
        return config.rsaKey;
    }

    @Override
    public String getSDKName() {
        return "teemo";
    }

    @Override
    public int getSDKVersionCode() {
        return 71208;
    }

    @Override
    public String getSDKVersionName() {
        return "7.12.4";
    }

    @Override
    public int getSchemaVersion() {
        // Read from Constants on every call rather than stored in Config.
        return Constants.INSTANCE.getUData().getTmsv();
    }

    @Override
    public StorageManager getStorageManager() {
        return storageManager;
    }

    @Override
    public String getUploadDataUrl() {
        // Unlike the cloud-control getters, this returns null until Config.startInitialization has
        // run.
        return config.uploadDataUrl;
    }

    public List<String> getUploadDataUrls() {
        // Also null until Config.startInitialization builds the list.
        return config.uploadDataUrls;
    }

    @Override
    public boolean isBaseMode() {
        return baseMode;
    }

    @Override
    public boolean isInGDPR() {
        // gdprEnabled is checked again because it stays mutable; clearing it later makes this
        // false even when inGdpr is still true.
        return gdprEnabled && inGdpr;
    }

    @Override
    public boolean isInMainProcess() {
        return inMainProcess;
    }

    @Override
    public boolean isInitialized() {
        // Config counts as initialized once it holds non-empty keys and a positive encrypt
        // version, from the builder or from its resource fallback.
        return config.isInitialized() && storageManager.isInitialized() && switcherManager.isInitialized();
    }

    public boolean isMainProcess() {
        return isInMainProcess();
    }

    @Override
    public boolean isPrivacyControlOn(PrivacyControl privacyControl) {
        // In base mode only C_GID reports its stored value; for example with every slot true,
        // C_DEVICE-style lookups of any other control return false while C_GID returns true.
        // isPrivacyControlOnInternal ignores base mode.
        if (isBaseMode()) {
            switch (privacyControl) {
                case C_GID:
                    return privacyControls[privacyControl.ordinal()];
                default:
                    return false;
            }
        }
        return privacyControls[privacyControl.ordinal()];
    }

    public boolean isPrivacyControlOnInternal(PrivacyControl privacyControl) {
        return privacyControls[privacyControl.ordinal()];
    }

    /**
     * @deprecated use {@link #isPrivacyControlOn(PrivacyControl)} instead.
     */
    @Deprecated
    public boolean isPrivacyControllOn(PrivacyControl privacyControl) {
        return isPrivacyControlOn(privacyControl);
    }

    @Deprecated
    public boolean isServerDebugActive() {
        return false;
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        return switcherManager.isSwitchOn(switcher);
    }

    /**
     * Overridable and called from the constructor, where it selects which lifecycle callbacks are
     * created.
     */
    public boolean isTeemoProcess() {
        return false;
    }

    @Override
    public boolean isTestEnvironment() {
        return config.inTest;
    }

    @Override
    public void onDeviceShortRefreshCallback() {
        TraceManager.refresh();
    }

    /**
     * Re-probes under the same three conditions as the constructor, using the current baseMode and
     * C_GID state. When the conditions fail, inGdpr keeps its previous value instead of being
     * cleared.
     */
    public void resetPermissionRelated() {
        if (gdprEnabled
                && !baseMode
                && isPrivacyControlOn(PrivacyControl.C_GID)) {
            inGdpr = isInGdprRegion(context);
        }
    }

    public void setAllPrivacyControlls(boolean enabled) {
        // Sets every slot, C_GID included, which also affects what base mode still reports.
        Arrays.fill(privacyControls, enabled);
    }

    public void setBaseMode(boolean baseMode) {
        this.baseMode = baseMode;
    }

    public void setPrivacyControll(PrivacyControl pc, boolean enable) {
        privacyControls[pc.ordinal()] = enable;
    }

    /**
     * Each listed control is set to the same value; an empty list changes nothing.
     */
    public void setPrivacyControls(boolean enabled, PrivacyControl... privacyControls) {
        for (PrivacyControl pc : privacyControls) {
            this.privacyControls[pc.ordinal()] = enabled;
        }
    }

    @Override
    public void startInitialization() {
        // Config runs first, so keys and URLs are resolved before the storage and switch managers
        // start.
        config.startInitialization();
        storageManager.startInitialization();
        switcherManager.startInitialization();
    }

    public void switchOff(boolean callback, Switcher... switchers) {
        // The callback flag is passed through unchanged to the switch manager's async disable.
        switcherManager.disableSwitchersAsync(callback, switchers);
    }

    public void switchOn(boolean callback, Switcher... switchers) {
        // Mirror of switchOff using the async enable path.
        switcherManager.enableSwitchersAsync(callback, switchers);
    }

    public static TeemoContext create(Builder builder) {
        return createInstance(builder);
    }

    /**
     * Requires a non-null builder holder, which receives the context before it is published to the
     * static field and to the provider, so a holder found through instance() already carries this
     * context.
     */
    private static TeemoContext createInstance(final Builder builder) {
        final TeemoContext context = new TeemoContext(builder);
        final ITeemoContextHolder contextHolder = builder.holder;
        contextHolder.setTeemoContext(context);
        // Published under the same class lock that instance() uses; a later create call replaces
        // the holder.
        synchronized (TeemoContext.class) {
            holder = contextHolder;
            if (EventContentProvider.gInstance != null) {
                EventContentProvider.gInstance.teemoContextHolder = contextHolder;
            }
        }

        // Steps run in order: the caller's initializer callback, device-info registration,
        // injection of the switcher observers into the switch manager before process observers are
        // notified, then the CPU level query.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final TeemoContextInitializer inner =  builder.initializer;
                if (inner != null) {
                    inner.onInitialized(context);
                }
                EventDeviceInfoHelper.registerTeemoConfig(context);
                ObserverCenter observerCenter = context.getObserverCenter();

                TeemoContext.getSwitcherManager(context).inject(observerCenter.getSwitcherObservers());
                observerCenter.notifyProcessObserver();
                DeviceLevelCollector.INSTANCE.getCPULevel(context.getContext());
            }
        };

        // The thread is started and create returns without waiting for it, so callers get the
        // context before the runnable finishes.
        new Thread(new InitializerJob(context, runnable), "MtAnalytics-init").start();
        return context;
    }

    /**
     * Invoked from the runnable handed to the init thread, ahead of that runnable's other steps.
     */
    public interface TeemoContextInitializer {
        void onInitialized(TeemoContext context);
    }

    /**
     * Collects settings for one TeemoContext; context and holder are fixed at construction, and
     * setup passes this builder to create.
     */
    public static class Builder {
        final Context context;
        final ITeemoContextHolder holder;
        String appKey;
        String appPassword;
        String rsaKey;
        short encryptVersion;
        @Deprecated
        boolean defaultNetworkSwitcher = true;
        /**
         * null means the constructor fills default privacy controls.
         */
        boolean[] privacyControls = null;
        boolean baseMode;
        boolean inTest = false;
        boolean gdprEnabled = false;
        ArrayMap<Switcher, Boolean> switcherDefaultValue;
        Mdid.MdidChangedCallback mdidChangedCallback;
        Gid.GidChangedCallback gidChangedCallback;
        Gid.GidProvider gidProvider;
        PageTracker pageTracker;
        TeemoEventTracker eventTracker;
        Collector<Activity, ActivityParam> activityParamCollector;
        PageLifecycle<ObserverAtom<ActivityParam>> activityTask;
        PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber;
        boolean inMainProcess;
        TeemoContextInitializer initializer;

        public Builder(Context context, ITeemoContextHolder holder) {
            this.context = context;
            this.holder = holder;
        }

        public Builder setActivityPageInscriber(PageLifecycle<ObserverAtom<ActivityParam>> inscriber) {
            activityPageInscriber = inscriber;
            return this;
        }

        public Builder setActivityParamCollector(Collector<Activity, ActivityParam> collector) {
            activityParamCollector = collector;
            return this;
        }

        public Builder setActivityTask(PageLifecycle<ObserverAtom<ActivityParam>> collectorTask) {
            activityTask = collectorTask;
            return this;
        }

        /**
         * @param baseMode 是否基础模式
         * @return Builder
         */
        public Builder setBaseMode(boolean baseMode) {
            this.baseMode = baseMode;
            return this;
        }

        /**
         * Config keeps these four only if all are non-empty and the version is positive; if any
         * one is missing, all four are replaced with resource values.
         */
        public Builder setCoreAppKeys(String appKey, String appPassword, String rsaKey, short version) {
            this.appKey = appKey;
            this.appPassword = appPassword;
            this.rsaKey = rsaKey;
            this.encryptVersion = version;
            return this;
        }

        /**
         * 默认是否开启网络；默认值为true
         *
         * @param enable 是否开启默认网络
         */
        @Deprecated
        public Builder setDefaultNetworkSwitcher(boolean enable) {
            this.defaultNetworkSwitcher = enable;
            return this;
        }

        @Deprecated
        public Builder setEnableAutoFetchLocation(boolean enable) {
            return this;
        }

        public Builder setEventTracker(TeemoEventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public Builder setGDPREnable(boolean gdprEnabled) {
            this.gdprEnabled = gdprEnabled;
            return this;
        }

        public Builder setGidChangedCallback(Gid.GidChangedCallback gidCallback) {
            this.gidChangedCallback = gidCallback;
            return this;
        }

        public Builder setGidProvider(Gid.GidProvider gidProvider) {
            this.gidProvider = gidProvider;
            return this;
        }

        public Builder setInMainProcess(boolean inMainProcess) {
            this.inMainProcess = inMainProcess;
            return this;
        }

        public Builder setInTest(boolean inTest) {
            this.inTest = inTest;
            return this;
        }

        public Builder setInitializer(TeemoContextInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder setMdidChangedCallback(Mdid.MdidChangedCallback mdidCallback) {
            this.mdidChangedCallback = mdidCallback;
            return this;
        }

        public Builder setPageTracker(PageTracker tracker) {
            pageTracker = tracker;
            return this;
        }

        /**
         * The constructor copies this array, so it should cover every PrivacyControl ordinal.
         */
        public Builder setPrivacyControll(boolean[] privacyControls) {
            this.privacyControls = privacyControls;
            return this;
        }

        /**
         * Passed as given to the PermissionSwitchManager constructor, null included.
         */
        public Builder setSwitcherDefaultValue(ArrayMap<Switcher, Boolean> switcherDefaultValue) {
            this.switcherDefaultValue = switcherDefaultValue;
            return this;
        }

        public TeemoContext setup() {
            return TeemoContext.create(this);
        }
    }

    /**
     * Inner class, so startInitialization can read the outer context's resources; URLs stay unset
     * until startInitialization runs.
     */
    public class Config implements Initializer {
        private String appKey;
        private String appPassword;
        private String rsaKey;
        private short encryptVersion;
        private boolean inTest;
        private String uploadDataUrl;
        private List<String> uploadDataUrls;
        private String cloudControlUrl;
        private String emergencyCloudControlUrl;

        public Config(Builder builder) {
            appKey = builder.appKey;
            appPassword = builder.appPassword;
            rsaKey = builder.rsaKey;
            encryptVersion = builder.encryptVersion;
            inTest = builder.inTest;
        }

        @Override
        public boolean isInitialized() {
            // For example non-empty keys with encryptVersion 0 still report not initialized.
            return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appPassword) && !TextUtils.isEmpty(rsaKey) && encryptVersion > 0;
        }

        @Override
        public void startInitialization() {
            // The test flag selects test endpoints and test resource keys; otherwise the
            // production endpoints and keys are used.
            if (inTest) {
                uploadDataUrl = Constants.INSTANCE.getUData().getTPlainUrl();
                AnalyticsUrlConfig uData = Constants.INSTANCE.getUData();
                // The URL list is built by AnalyticsUrlConfig from the two analytics base
                // addresses with the /plain suffix.
                uploadDataUrls = AnalyticsUrlConfig.buildUrlList(uData.getTAnalytics(), uData.getTBAnalytics(), "/plain");
                cloudControlUrl = Constants.INSTANCE.getUData().getTSccUrl();
                emergencyCloudControlUrl = Constants.INSTANCE.getUData().getTSccUserUrl();

                Resources resources = context.getResources();
                // All four values are replaced together, so a builder appKey is discarded when,
                // say, only rsaKey is empty.
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || encryptVersion <= 0) {
                    appKey = resources.getString(R.string.teemo_test_app_key);
                    appPassword = resources.getString(R.string.teemo_test_app_password);
                    rsaKey = resources.getString(R.string.teemo_test_rsa_key);
                    encryptVersion = (short) resources.getInteger(R.integer.teemo_test_et_version);
                }
            } else {
                uploadDataUrl = Constants.INSTANCE.getUData().getPlainUrl();
                AnalyticsUrlConfig uData = Constants.INSTANCE.getUData();
                uploadDataUrls = AnalyticsUrlConfig.buildUrlList(uData.getAnalytics(), uData.getBAnalytics(), "/plain");
                cloudControlUrl = Constants.INSTANCE.getUData().getSccUrl();
                emergencyCloudControlUrl = Constants.INSTANCE.getUData().getSccUserUrl();

                Resources resources = context.getResources();
                // Same all-or-nothing fallback as the test branch, using the production resource
                // values.
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || encryptVersion <= 0) {
                    appKey = resources.getString(R.string.teemo_app_key);
                    appPassword = resources.getString(R.string.teemo_app_password);
                    rsaKey = resources.getString(R.string.teemo_rsa_key);
                    encryptVersion = (short) resources.getInteger(R.integer.teemo_et_version);
                }
            }
            // Logs the resolved app key and which of the two modes was chosen.
            TeemoLog.i("TeemoContext", "Start with AppKey: %s%s", appKey, inTest ? " in mode t" : " in mode n");
        }
    }
}
