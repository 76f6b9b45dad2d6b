/*
 * Gives static access to one shared AbTestingAgent, kept in the volatile agent field, and routes
 * info and refresh requests to it. getAbInfo and refresh both read the agent through getInstance.
 * When no agent has been set they log a warning and return an empty string or do nothing.
 * isRefreshAllowed is a separate gate over a BaseTConfig, and InitConfig is a plain holder for
 * setup values.
 */
package analytics.abtesting;

import android.content.Context;

import com.renvozo.library.abtesting.ABTestingConstants;
import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

import java.util.Map;

public final class ABTestingManager {
    public static volatile AbTestingAgent agent = null;

    public static AbTestingAgent getInstance() {
        synchronized (ABTestingManager.class){
            return agent;
        }
    }

    /**
     * Get abtesting info
     *
     * @param context
     *         current context
     * @return abtesting info, or an empty string when there is no agent
     */
    public static String getAbInfo(Context context, boolean isContinue, boolean isPolling, int changeType) {
        AbTestingAgent instance = getInstance();
        if (instance == null) {
            BaseLog.w("ABTestingManager", "null agent!");
            return "";
        }
        return instance.getAbInfo(context, isContinue, isPolling, changeType);
    }

    /**
     * Refresh is refused in three cases, checked in order: there is no config, the config reports
     * GDPR, or the NETWORK switcher is off. The GDPR case is the only one that returns false
     * without writing a log line.
     */
    public static boolean isRefreshAllowed(BaseTConfig config) {
        if (config == null) {
            BaseLog.w("ABTestingManager", "ABTesting teemoContext=" + null);
            return false;
        } else if (config.isInGDPR()) {
            return false;
        } else if (!config.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w("ABTestingManager", "ABTesting cancelled refreshing since current NETWORK switcher is Off");
            return false;
        }
        return true;
    }

    public static void refresh(Context context) {
        AbTestingAgent instance = getInstance();
        if (instance == null) {
            BaseLog.w("ABTestingManager", "null agent!");
            return;
        }
        // Passes the application context rather than the caller's, with forceRefresh and touch
        // both false. The context must be non-null because getApplicationContext is called on it.
        instance.refreshInSubProcess(context.getApplicationContext(), false, false);
    }

    public static final class InitConfig {
        public Context context;
        public ABTestingConstants.INIT_MODES initMode;
        public AbTestingRule[] features;
        public AbTestingCodeItem[] plugins;
        public boolean debugEnabled;
        public ABTestingConstants.ENV_P_TYPE envType;
        public Boolean enableOnInit;
        public String appKey;
        public String aesKey;
        public byte flags;
        public boolean enableFlag;
        public TeemoContext teemoContext;
        public JobScheduler jobScheduler;
        public StaticsEventListener staticsListener;
        public String userId;
        public String deviceId;
        public String channel;
        public boolean supportSubProcess;
        public Map<String, Object> extras;
    }
}
