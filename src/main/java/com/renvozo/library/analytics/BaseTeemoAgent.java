/*
 * Base analytics agent that sets up one process-wide Teemo instance and then serves tracking,
 * trace, global-parameter and identifier calls. The constructor builds a TeemoContext from a
 * Teemo.Config and lets the subclass adjust the builder and react to the new context. It then
 * hooks activity lifecycle callbacks, starts GidServer and starts the local broadcast receiver.
 * Only after all of that is the agent stored in the static holder that getAgent reads. Later calls
 * read teemoContext, and many hand their work to the JobEngine scheduler so storage writes run off
 * the caller's thread. Subclasses supply configureBuilder, onContextCreated and isSubProcess.
 */
package com.renvozo.library.analytics;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.MainProcess;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.PayCountryUtil;
import com.renvozo.library.analytics.core.provider.ProviderUris;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.collection.PageCollector;
import com.renvozo.library.analytics.sdk.collection.TEventInfoBuilderWrapper;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.analytics.sdk.content.TeemoContext.TeemoContextInitializer;
import com.bradalin.event.ActivityPageInscriber;
import com.bradalin.event.ActivityParamCollector;
import com.bradalin.event.ActivityTask;
import com.bradalin.event.TeemoAgentApi;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTeemoAgent implements TeemoAgentApi, TeemoContextInitializer {

    /**
     * Shared by every instance and by getAgent. The constructor refuses to run while this holder
     * still carries an agent, so a process has at most one live agent at a time.
     */
    private static volatile ITeemoHolder teemoHolder = null;

    /**
     * Called inside buildTeemoContext after every default builder setting, so values set here
     * override them. It runs during the base constructor, before subclass fields are assigned.
     */
    public abstract void configureBuilder(TeemoContext.Builder b);

    /**
     * Called once from the constructor right after the context is built, before lifecycle
     * callbacks and GidServer are set up.
     */
    public abstract void onContextCreated(TeemoContext teemoContext);

    public abstract boolean isSubProcess();

    /**
     * Assigned once in the constructor. The methods below use it without a null check, except
     * trackEvent and trackEventSync.
     */
    final TeemoContext teemoContext;

    public BaseTeemoAgent(Teemo.Config config) {
        if (teemoHolder != null) {
            if (teemoHolder.getTeemoAgent() != null) { // old agent has not released.
                throw new UnsupportedOperationException("Teemo should be initialized for once only.");
            }
        }
        // The holder is swapped in before any setup step. The finally block registers this agent
        // with the new holder only when every step has completed. The exception still reaches the
        // caller.
        teemoHolder = config.mTeemoHolder;
        boolean completed = false;
        try {
            // Log levels are applied first so output from the rest of the setup uses them. The
            // base module level changes only when the config supplies one.
            TeemoLog.setLevel(config.mLogConsoleLevel.getLevel());
            if (config.mBaseModuleLogConsoleLevel != null) {
                BaseLog.setLevel(config.mBaseModuleLogConsoleLevel.getLevel());
            }
            if (!config.isPreLoadPCountry) {
                PayCountryUtil.INSTANCE.stopPreLoad();
            }
            //设置订阅商品id
            PayCountryUtil.INSTANCE.setGoogleUseSku(config.pCountrySku,config.isSubSku);
            //构造Teemo Context
            teemoContext = buildTeemoContext(config);

            onContextCreated(teemoContext);

            // Needs the context's SDK name and lifecycle callbacks, so it must run after
            // buildTeemoContext.
            ActivityLifecycleFactory.setupActivityLifecycle(config.mApplication,
                    teemoContext.getSDKName(),
                    teemoContext.getActivityLifecycleCallbacks());
            setSessionListener(config.mSessionListener);

            // GidServer takes the app key, RSA key and encrypt version from the context. It gets
            // its own EventCollector registered under "AbsClient" before start().
            GidServer.INSTANCE.setup(config.mApplication)
                    .setBaseTConfig(teemoContext)
                    .setGidChangedCallback(teemoContext.getGidChangedCallback())
                    .setKey(teemoContext.getAppKey(),
                            teemoContext.getRsaKey(),
                            teemoContext.getEncryptVersion())
                    .registerEventTracker("AbsClient", new EventCollector())
                    .start();

            // Creating the receiver is itself posted to the job scheduler, so the receiver may not
            // exist yet when the constructor returns.
            BroadcastEventReceiver.initReceiver(config.mApplication);
            completed = true;
        } finally {
            if (completed) {
                teemoHolder.setTeemoAgent(this);
            }
        }
    }

    /**
     * No-op here, but the constructor still calls it with the config's listener, so a subclass
     * override runs during base construction.
     */
    public void setSessionListener(SessionListener sessionListener) {
    }

    /**
     * Returns the registered agent, or logs an error and returns null. If no holder is set yet but
     * EventContentProvider already has an instance, that instance's holder is adopted and cached
     * in the static field. A process whose provider started first can then still find an agent
     * once one is registered.
     */
    public static TeemoAgentApi getAgent() {
        if (teemoHolder == null && EventContentProvider.gInstance != null) {
            teemoHolder = (ITeemoHolder) EventContentProvider.gInstance.teemoContextHolder;
        }
        if (teemoHolder != null && teemoHolder.getTeemoAgent() != null) {
            return teemoHolder.getTeemoAgent();
        } else {
            TeemoLog.e("AbsClient_getAgent", "Please, initialize Teemo by calling 'Teemo.setup(Application).start()' before this invocation!");
            return null;
        }
    }

    /**
     * Returns null in this class, so the builder gets no GID change callback unless a subclass
     * overrides this. It is called during construction.
     */
    @MainProcess
    public Gid.GidChangedCallback buildGidCallback(GidChangedListener gidChangedListener) {
        return null;
    }

    private TeemoContext buildTeemoContext(Teemo.Config config) {

        // Each builder step copies one part of the config. This agent is registered as the
        // initializer, so onInitialized receives the built context.
        TeemoContext.Builder builder = new TeemoContext.Builder(config.mApplication, config.mTeemoHolder)
                .setCoreAppKeys(config.mAppKey, config.mAppPassword, config.mRsaKey, config.mEncryptVersion)
                .setInTest(config.mInTest)
                .setSwitcherDefaultValue(config.mSwitcherDefaultValues)
                .setInitializer(this)
                .setGidChangedCallback(buildGidCallback(config.mGidChangedListener))
                .setMdidChangedCallback(config.mdidChangedCallback)
                .setEventTracker(new EventCollector())
                .setPageTracker(new PageCollector())
                .setActivityParamCollector(new ActivityParamCollector(config.mActivityPageRecordTag))
                .setActivityTask(new ActivityTask())
                .setActivityPageInscriber(new ActivityPageInscriber())
                .setBaseMode(config.mIsBaseMode)
                .setPrivacyControll(config.privacyControls)
                .setGDPREnable(config.mIsEnableGDPR);

        configureBuilder(builder);

        // setup() produces the TeemoContext that the constructor stores.
        return builder.setup();
    }

    @Override
    public void presetAutoEvent(final String eventId, final EventParam.Param... params) {
        // Only "app_start" and "app_end" with at least one param are accepted. Any other id, or
        // null or empty params, is ignored without logging.
        if (params != null && params.length != 0 && ("app_start".equals(eventId) || "app_end".equals(eventId))) {
            JobEngine.scheduler().post(() -> presetAutoEventParams(eventId, params));
        }
    }

    /**
     * Sends the params to the content provider instead of storing them directly. Returns early
     * with a warning when the TeemoContext instance or its Context is missing.
     */
    private static void presetAutoEventParams(final String eventId, final EventParam.Param[] params) {
        final TeemoContext con0 = TeemoContext.instance();
        if (con0 == null) {
            TeemoLog.w("AbsClient", "presetA tcon is null");
            return;
        }
        final Context con = con0.getContext();
        if (con == null) {
            TeemoLog.w("AbsClient", "presetA con is null");
            return;
        }
        // The key query parameter is the current process id followed by ":0", for example "1234:0"
        // for pid 1234. The event query parameter carries the event id.
        final Uri uri = Uri.parse(ProviderUris.buildUri(con, "setAutoEventParams")).buildUpon()
            .appendQueryParameter("key", android.os.Process.myPid() + ":0")
            .appendQueryParameter("event", eventId)
            .build();

        ContentValues values = new ContentValues();
        for (EventParam.Param param : params) {
            // Null params, and params whose key or value is empty, are dropped. If every param is
            // dropped, the insert still goes out with empty values.
            if (param != null && !TextUtils.isEmpty(param.mKey) && !TextUtils.isEmpty(param.mValue)) {
                values.put(param.mKey, param.mValue);
            }
        }

        Uri ret = null;
        ContentResolver r = con.getContentResolver();
        try {
            // A thrown error is logged and leaves ret null, so it also produces the "failed" log
            // below.
            ret = r.insert(uri, values);
        } catch (Throwable e) {
            TeemoLog.e("AbsClient", "" + e);
        }
        if (ret == null) {
            TeemoLog.e("AbsClient", "presetAutoEventParams failed:" + eventId);
        }
    }

    @Override
    public void onInitialized(TeemoContext teemoContext) {

    }

    @MainProcess
    @Override
    public void unsupportedSwitchOn(boolean persist, Switcher... switchers) {
        TeemoLog.w("AbsClient", "un-support operation s-On");
    }

    @MainProcess
    @Override
    public void unsupportedSwitchOff(boolean persist, Switcher... switchers) {
        TeemoLog.w("AbsClient", "un-support operation s-off");
    }

    @MainProcess
    @Override
    public void unsupportedSwitchOp(String op, String formKey, String fromIdValue, String customerExpiredTime) {
        TeemoLog.w("AbsClient", "un-support operation s-s-s");
    }

    @Override
    public void unsupportedUriOp(Uri uri) {
        TeemoLog.w("AbsClient", "un-support operation s-s-s");
    }

    @Override
    public int endTrace() {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                EventStoreManager.endTraceInfo(teemoContext.getContext(), true);
            }
        });
        // Always returns 1. The trace end runs later on the scheduler with the flag true;
        // endTraceWithInfo passes false together with its infos.
        return 1;
    }

    @Override
    public void beginTrace(final String p1, final String p2, final String p3, final boolean isHead, final int keepPage) {
        // Lengths are cut on the calling thread before posting: p1 to 5 characters, p2 to 100, and
        // p3 to TraceInfo.getMaxInfoLength(). For example, p1 "checkout" becomes "check". Null
        // values pass through unchanged.
        final String preP1;
        if (p1 != null && p1.length() > 5) {
            preP1 = p1.substring(0, 5);
        } else
            preP1 = p1;

        final String preP2;
        if (p2 != null && p2.length() > 100) {
            preP2 = p2.substring(0, 100);
        } else
            preP2 = p2;

        final String preP3;
        int infoLen = TraceInfo.getMaxInfoLength();
        if (p3 != null && p3.length() > infoLen) {
            preP3 = p3.substring(0, infoLen);
        } else
            preP3 = p3;

        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                EventStoreManager.beginTraceInfo(teemoContext.getContext(), preP1, preP2, preP3, isHead, keepPage);
            }
        });
    }

    @Override
    public int endTraceWithInfo(final String... infos) {
        // Copies the infos into a new array and cuts each to its first 5 characters, so "payment"
        // becomes "payme". Null entries stay null and the caller's array is left untouched. The
        // return value is the number of infos passed in.
        final String[] infos2 = new String[infos.length];
        for (int i = 0; i < infos2.length; i++) {
            final String pre;
            if (infos[i] != null && infos[i].length() > 5) {
                pre = infos[i].substring(0, 5);
            }else {
                pre = infos[i];
            }
            infos2[i] = pre;
        }

        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                EventStoreManager.endTraceInfo(teemoContext.getContext(), false, infos2);
            }
        });

        return infos.length;
    }

    @Override
    public void trackPageStart(String pageName, EventParam.Param... params) {
        // Page start and stop are dropped silently when the context has no PageTracker.
        PageTracker tracker = teemoContext.getPageTracker();
        if (tracker == null) {
            return;
        }
        tracker.trackPageStart(pageName, params);
    }

    @Override
    public void trackPageStop(String pageName, EventParam.Param... params) {
        PageTracker tracker = teemoContext.getPageTracker();
        if (tracker == null) {
            return;
        }
        tracker.trackPageStop(pageName, params);
    }

    @Override
    public void trackEvent(Event event) {
        // Events are dropped silently when there is no context or no EventTracker.
        if (teemoContext != null) {
            EventTracker t = teemoContext.getEventTracker();
            if (t != null) {
                t.track(event);
            }
        }
    }

    @Override
    public void trackEventSync(Event event, long timeOutMills) {
        if (teemoContext != null) {
            EventTracker t = teemoContext.getEventTracker();
            if (t != null) {
                // Uses the tracker's same-thread synchronous path instead of track.
                t.trackSyncIfSameThread(event);
            }
        }
    }

    @Override
    public int getGidStatus() {
        // Asks the GID provider for a model, passing this agent's isSubProcess value, and returns
        // that model's status. Returns 0 when no provider is configured.
        if (teemoContext.getGidProvider() != null) {
            return teemoContext.getGidProvider()
                    .get(teemoContext,
                            teemoContext.getGidChangedCallback(),
                            isSubProcess()).getStatus();
        } else {
            return 0;
        }
    }

    @Override
    public void setPrivacyKey(String rsaKey) {
    }

    /**
     * 获取oaid
     */
    @Override
    public String getOaid() {
        // Read from the context's storage under Persistence.DEVICE_ID_OAID.
        return teemoContext.getStorageManager().get(Persistence.DEVICE_ID_OAID);
    }

    @Override
    public String getGuuid() {
        // The GUUID comes from DeviceUtil.IdentifyUtil, using the app context and this
        // TeemoContext.
        return DeviceUtil.IdentifyUtil.getGUUID(teemoContext.getContext(), "", teemoContext);
    }

    @Override
    public void setChannel(String channel) {
        // Stored as the Teemo global parameter "channel". setUid, setAbTestParam and
        // setPackageDigits follow the same pattern with their own keys.
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "channel", channel);
    }

    @Override
    public void setUid(String uid) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "uid", uid);
    }

    @Override
    public void setAds(String ads) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "ads", ads);
        // Besides being stored as a global parameter, the advertising id is also handed to
        // GidServer.
        GidServer.INSTANCE.setAdvertisingId(ads);
    }

    @Override
    @Deprecated
    public void setAbTestParam(String abTest) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "ab", abTest);
    }

    @Override
    public void setPackageDigits(String packageDigits) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "package_digits", packageDigits);
    }

    @Override
    public void updateGlobalParams(HashMap<String, String> params) {
        // Passes replaceExist true. putGlobalParams below uses false for the same conversion.
        storeGlobalParams(params, true);
    }

    @Override
    public void deleteTeemoGlobalParams(String... keys) {
        // Same store call as deleteAppGlobalParams, but with false for its flag.
        EventStoreManager.deleteAppGlobalParams(teemoContext.getContext(), false, keys);
    }

    @Override
    public void deleteAppGlobalParams(String[] keys) {
        EventStoreManager.deleteAppGlobalParams(teemoContext.getContext(), true, keys);
    }

    @Override
    public void putGlobalParams(Map<String, String> params) {
        storeGlobalParams(params, false);
    }

    /**
     * Converts the map to ContentValues: a null value becomes an empty string and an entry with an
     * empty or null key is dropped. For example, {a=null, b=y} plus an empty-key entry gives a set
     * to an empty string and b set to y, with the empty key gone.
     */
    private void storeGlobalParams(Map<String, String> source, boolean replaceExist) {
        ContentValues cv = new ContentValues();
        String key;
        String value;
        for (Map.Entry<String, String> en : source.entrySet()) {
            key = en.getKey();
            value = en.getValue();
            if (value == null) {
                value = "";
            }
            if (!TextUtils.isEmpty(key)) {
                cv.put(key, value);
            }
        }
        EventStoreManager.updateAppGlobalParams(teemoContext.getContext(), replaceExist, cv);
    }

    @Override
    public void clearCrashRecord() {
        try {
            final Context con = teemoContext.getContext();
            // Deletes the provider's crash records for this process id. Any error, including a
            // null context, is caught and logged.
            final Uri uri = Uri.parse(ProviderUris.buildUri(con, "crash")).buildUpon()
                .appendQueryParameter("key", String.valueOf(android.os.Process.myPid()))
                .build();
            ContentResolver r = con.getContentResolver();
            r.delete(uri, null, null);
        } catch (Throwable e) {
            TeemoLog.e("AbsClient", "on-kp:" + e);
        }
    }

    @Override
    public void setDebugMode(boolean isEnable) {
    }

    @Override
    public void trackDiversionClick(final String targetApp, final String positionId, final String creativeId, final String clickType) {
        // The event is built on the scheduler thread and dropped if the context is gone. It uses
        // type 1, source 1001 and this app's key as origin_app. target_app and creative_id are
        // always added; click_type and position_id only when non-empty.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                final Context context = teemoContext.getContext();
                if (context == null) {
                    return;
                }

                TEventInfoBuilderWrapper event = new TEventInfoBuilderWrapper()
                        .setEventId("matrix_diversion_click")
                        .setTime(System.currentTimeMillis())
                        .setEventType(1)
                        .setEventSource(1001)
                        .addParams("origin_app", teemoContext.getAppKey())
                        .addParams("target_app", targetApp)
                        .addParams("creative_id", creativeId);

                if (!TextUtils.isEmpty(clickType)) {
                    event.addParams("click_type", clickType);
                }
                if (!TextUtils.isEmpty(positionId)) {
                    event.addParams("position_id", positionId);
                }

                EventStoreManager.insert(context, event.build());
            }
        });
    }

    @Override
    public void trackDiversionExposure(final String targetApp, final String positionId, final String creativeId) {
        // Same shape as trackDiversionClick, with event id "matrix_diversion_exp" and no click
        // type.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                final Context context = teemoContext.getContext();
                if (context == null) {
                    return;
                }

                TEventInfoBuilderWrapper event = new TEventInfoBuilderWrapper()
                        .setEventId("matrix_diversion_exp")
                        .setTime(System.currentTimeMillis())
                        .setEventType(1)
                        .setEventSource(1001)
                        .addParams("origin_app", teemoContext.getAppKey())
                        .addParams("target_app", targetApp)
                        .addParams("creative_id", creativeId);

                if (!TextUtils.isEmpty(positionId)) {
                    event.addParams("position_id", positionId);
                }

                EventStoreManager.insert(context, event.build());
            }
        });
    }

    @Override
    public boolean isBaseMode() {
        return teemoContext.isBaseMode();
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        // isBaseMode, isSwitchOn and both privacy-control setters delegate straight to the
        // context.
        return teemoContext.isSwitchOn(switcher);
    }

    @Override
    public void setAllPrivacyControl(boolean isEnable) {
        teemoContext.setAllPrivacyControlls(isEnable);
    }

    @Override
    public void setPrivacyControl(PrivacyControl privacyControl, boolean isEnable) {
        teemoContext.setPrivacyControll(privacyControl, isEnable);
    }

}
