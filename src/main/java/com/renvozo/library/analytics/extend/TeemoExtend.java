/*
 * Starts the A/B testing SDK from a fluent builder and keeps a few deprecated entry points.
 * Callers get an ABTestBuilder from setupABSDK, set options on it, then call startABSDK. That call
 * copies the options into an ABTestingManager.InitConfig and adds the TeemoContext, the job
 * scheduler and extra params. It wraps or replaces the event listener, picks or reuses the
 * process-wide agent, and hands the config to that agent. Each setter only stores a value, so
 * nothing happens until startABSDK runs.
 */
package com.renvozo.library.analytics.extend;

import android.app.Activity;
import android.content.Context;

import abtesting.ABTestingCallback;
import analytics.abtesting.ABTestingManager;
import analytics.abtesting.AbTestingAgent;
import analytics.abtesting.AbTestingCodeItem;
import analytics.abtesting.AbTestingMainAgent;
import analytics.abtesting.AbTestingRule;
import analytics.abtesting.ProviderAgent;
import analytics.abtesting.StaticsEventListener;

import com.renvozo.library.abtesting.ABTestingConstants;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.TeemoIrregularUtils;
import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.base.observer.param.EventParam;

import java.util.LinkedList;
import java.util.Map;

public class TeemoExtend {

    @Deprecated
    public static final String ACTION_ANALYTICS_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";
    @Deprecated
    static final String KEY_EVENT_NAME = "KEY_LOG_EVENT_ID";
    @Deprecated
    static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";
    @Deprecated
    static final String KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";
    @Deprecated
    static final String KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";

    /**
     * Has no body, so calls to it have no effect.
     */
    @Deprecated
    public static void bindWebViewTrackPage(Activity activity, Object webView) {

    }

    /**
     * Only logs a warning and does not open any monitor.
     */
    @Deprecated
    public static void openMonitor() {
        BaseLog.w("TeemoExtend", "can't set monitor now");
    }

    /**
     * Has no body, so calls to it have no effect.
     */
    @Deprecated
    public static void startReceiverBroadcast() {

    }

    public static ABTestBuilder setupABSDK(Context ctx) {
        return new ABTestBuilder(ctx);
    }

    /**
     * Collects options in fields whose defaults apply when a setter is not called: object fields
     * are null, primitives are zero or false, and autoRegisterNewBroadcast is true.
     */
    public static final class ABTestBuilder {
        @Deprecated
        protected int retryNum = 20;
        protected Context appContext;
        protected AbTestingRule[] predefinedData;
        protected AbTestingCodeItem[] v2PredefinedData;
        protected ABTestingConstants.INIT_MODES initMode;
        protected ABTestingConstants.ENV_P_TYPE envPType;
        protected String appKey;
        protected String abSdkAesKey;
        protected Boolean isTest;
        protected byte abSdkAesVersion;
        protected String userId;
        protected String firebaseId;
        protected boolean refreshOnInit;
        protected boolean mixPreExp;
        protected boolean autoRegisterNewBroadcast = true;
        protected StaticsEventListener eventHandler;
        protected boolean isReplaceEventHandler = false;

        /**
         * Keeps only the application context, so the builder holds no reference to an Activity
         * passed in.
         */
        public ABTestBuilder(Context ctx) {
            this.appContext = ctx.getApplicationContext();
        }

        public ABTestBuilder setABTestingCallback(ABTestingCallback callback) {
            return this;
        }

        public ABTestBuilder setAbSdkAesKey(String abSdkAesKey) {
            this.abSdkAesKey = abSdkAesKey;
            return this;
        }

        public ABTestBuilder setAbSdkAesVersion(byte abSdkAesVersion) {
            this.abSdkAesVersion = abSdkAesVersion;
            return this;
        }

        public ABTestBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ABTestBuilder setAutoRegisterNewBroadcast(boolean autoRegisterNewBroadcast) {
            this.autoRegisterNewBroadcast = autoRegisterNewBroadcast;
            return this;
        }

        public ABTestBuilder setEnvPType(ABTestingConstants.ENV_P_TYPE envPType) {
            this.envPType = envPType;
            return this;
        }

        /**
         * Whether this listener replaces the built-in tracking or is called after it depends on
         * setReplaceEventHandler.
         */
        public ABTestBuilder setEventHandler(StaticsEventListener l) {
            eventHandler = l;
            return this;
        }

        /**
         * Set firebase id
         * return this
         */
        public ABTestBuilder setFirebaseId(String firebaseId) {
            this.firebaseId = firebaseId;
            return this;
        }

        /**
         * Determine which mode 'ab sdk' would work at.
         */
        public ABTestBuilder setInitMode(ABTestingConstants.INIT_MODES mode) {
            this.initMode = mode;
            return this;
        }

        public ABTestBuilder setMixPreExp(boolean mixPreExp) {
            this.mixPreExp = mixPreExp;
            return this;
        }

        public ABTestBuilder setPredefinedData(AbTestingRule... predefinedData) {
            this.predefinedData = predefinedData;
            return this;
        }

        /**
         * If Refresh when abtesting initializing complete.
         */
        public ABTestBuilder setRefreshOnInit(boolean doRefresh) {
            this.refreshOnInit = doRefresh;
            return this;
        }

        /**
         * Replacement takes effect only when an event handler was also set; with a null handler
         * the built-in tracking listener is still installed.
         */
        public ABTestBuilder setReplaceEventHandler(boolean isReplace) {
            isReplaceEventHandler = isReplace;
            return this;
        }

        @Deprecated
        public ABTestBuilder setRetryNum(int retryNum) {
            this.retryNum = retryNum;
            return this;
        }

        /**
         * A null value lets startup derive the flag from the TeemoContext test environment.
         */
        public ABTestBuilder setTest(Boolean test) {
            this.isTest = test;
            return this;
        }

        public ABTestBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Load rule data pre-defined.
         *
         * @param predefinedData 'ab sdk' load from these data when it initialize
         */
        @Deprecated
        public ABTestBuilder setV2PredefinedData(AbTestingCodeItem... predefinedData) {
            this.v2PredefinedData = predefinedData;
            return this;
        }

        /**
         * Catches every Throwable and logs it, so a failing start never reaches the caller.
         */
        public void startABSDK() {
            try {
                internalStartABSDK(this);
            } catch (Throwable t) {
                BaseLog.w(TAG, "i f," + t);
            }
        }
    }

    private static final int AB_INIT_RETRY_NUM = 20;

    private static final String TAG = "TeemoExtend";

    /**
     * Reads the builder's fields once, so setter calls made after startABSDK do not affect this
     * start.
     */
    private static void internalStartABSDK(TeemoExtend.ABTestBuilder builder) {
        Context ctx = builder.appContext;
        ABTestingManager.InitConfig c = new ABTestingManager.InitConfig();
        c.context = ctx.getApplicationContext();
        // Builder options go to InitConfig fields with other names: refreshOnInit becomes
        // enableFlag, mixPreExp becomes debugEnabled, the AES key becomes channel, the AES version
        // becomes flags, and autoRegisterNewBroadcast becomes supportSubProcess.
        c.enableFlag = builder.refreshOnInit;
        c.initMode = builder.initMode;
        c.features = builder.predefinedData;
        c.plugins = builder.v2PredefinedData;
        c.debugEnabled = builder.mixPreExp;
        c.envType = builder.envPType;
        c.appKey = builder.appKey;
        c.channel = builder.abSdkAesKey;
        c.flags = builder.abSdkAesVersion;
        c.supportSubProcess = builder.autoRegisterNewBroadcast;
        c.enableOnInit = builder.isTest;

        // The builder's userId fills deviceId and firebaseId fills userId. Each is copied only
        // when non-null, so InitConfig keeps its own value otherwise.
        if (builder.userId != null) {
            c.deviceId = builder.userId;
        }

        if (builder.firebaseId != null) {
            c.userId = builder.firebaseId;
        }

        c.extras = TeemoIrregularUtils.INSTANCE.getAppsFlyerExtParams();

        // This may be null before analytics is set up, and the enableOnInit default below allows
        // for that.
        c.teemoContext = TeemoContext.instance();

        c.jobScheduler = JobEngine.scheduler();

        // The caller's handler replaces tracking only when both the replace flag is set and the
        // handler is non-null. Otherwise a wrapper tracks every event through Teemo and then
        // forwards it to the caller's handler, if there is one.
        if (builder.isReplaceEventHandler && builder.eventHandler != null) {
            c.staticsListener = builder.eventHandler;
        } else {
            final StaticsEventListener delegate = builder.eventHandler;
            c.staticsListener = new StaticsEventListener() {
                @Override
                public void onStaticsEvent(Context context,
                                           String eventId,
                                           int eventType,
                                           int eventSource,
                                           long eventTime,
                                           Map<String, String> params) {
                    // Copies each map entry into an EventParam.Param, so {"a":"1"} becomes one
                    // Param("a","1"). The params map must not be null, since it is iterated
                    // directly.
                    LinkedList<EventParam.Param> paramList = new LinkedList<>();
                    for (String key : params.keySet()) {
                        paramList.add(new EventParam.Param(key, params.get(key)));
                    }
                    Teemo.trackEventSyncIfInJobThread(eventType, eventSource, eventId, 0L, 0, eventTime,
                            paramList.toArray(new EventParam.Param[0]));
                    if (delegate != null) {
                        delegate.onStaticsEvent(context, eventId, eventType, eventSource, eventTime, params);
                    }
                }
            };
        }
        final BaseTConfig baseTConfig = c.teemoContext;
        // When setTest was never called, the flag is true only if a TeemoContext exists and
        // reports a test environment.
        if (c.enableOnInit == null) {
            c.enableOnInit = baseTConfig != null && baseTConfig.isTestEnvironment();
        }
        // The main process gets the main agent, other processes the provider-backed one
        AbTestingAgent agent;
        // The agent is one static instance guarded by a lock on ABTestingManager.class. The first
        // start in a process decides its type: the main agent in the main process, the provider
        // agent elsewhere. Later starts reuse it.
        if (AppUtil.isMainProcess(c.context, false, true)) {
            synchronized (ABTestingManager.class) {
                if (ABTestingManager.agent == null) {
                    agent = new AbTestingMainAgent();
                    ABTestingManager.agent = agent;
                } else {
                    agent = ABTestingManager.agent;
                }
            }
        } else {
            synchronized (ABTestingManager.class) {
                if (ABTestingManager.agent == null) {
                    agent = new ProviderAgent();
                    ABTestingManager.agent = agent;
                } else {
                    agent = ABTestingManager.agent;
                }
            }
        }
        // Runs on every startABSDK call, including when the agent already existed, so a repeated
        // start passes the new config to the same agent.
        agent.onSubProcessEnter(c);
    }
}
