/*
 * Process-wide holder for network and identity state in static volatile fields; instances are not
 * allowed. updateNetworkCallback registers or removes a single default-network callback whose
 * events refresh networkType. GidChangeReceiver reacts to local broadcasts by replacing abConfig,
 * either directly or through an AbConfigParser posted to the agent, and by updating gidValue.
 * Because the fields are volatile, readers on other threads see the latest values.
 */
package app.apm.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import deviceinfo.ApmAgent;
import com.renvozo.library.analytics.base.utils.NetworkFor5GUtil;

import org.json.JSONObject;

public final class NetworkMonitor {


    public NetworkMonitor() {
        throw new UnsupportedOperationException("Not supported!");
    }

    /**
     * Set once by initApplication under the class lock to gate one-time registration.
     */
    public static volatile boolean initialized;
    /**
     * Starts null. It becomes an empty object when an A/B broadcast carries no data, or the
     * filtered config from AbConfigParser.
     */
    public static volatile JSONObject abConfig;
    public static volatile String cookie;
    public static volatile String userId;
    public static volatile String gidValue;
    public static volatile String bdid;
    public static volatile Boolean cachedFlag;
    public static volatile String clientId;
    public static volatile String networkType;
    public static volatile String sessionId;
    public static volatile NetworkCallbackImpl networkCallback;
    public static boolean registered;


    /**
     * Calls are serialized on the class lock. Enabling twice keeps a single callback, and
     * disabling when none is registered does nothing.
     */
    public static void updateNetworkCallback(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        synchronized (NetworkMonitor.class) {
            if (enable) {
                if (networkCallback == null) {
                    networkCallback = new NetworkCallbackImpl(context.getApplicationContext());
                    // If registration throws, the callback object is still kept, so a later enable
                    // call will not try again.
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        connectivityManager.registerDefaultNetworkCallback(networkCallback);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                if (networkCallback != null) {
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                        // The reference is cleared only after a successful unregister, so a failed
                        // attempt leaves it for a later retry.
                        networkCallback = null;
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public static final class GidChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.renvozo.library.abtesting.ACTION_ABTESTING_INFO":
                    String data = intent.getStringExtra("data");
                    // Empty or missing data resets abConfig to an empty object at once. Non-empty
                    // data is parsed on the agent's thread, so that update lands later.
                    if (TextUtils.isEmpty(data)) {
                        try {
                            abConfig = new JSONObject();
                        } catch (Exception ignored) {
                        }
                    } else {
                        ApmAgent.postRunnable(new AbConfigParser(data));
                    }
                    break;
                case "T_GID_INFO_CHANGED_EVENT":
                case "com.renvozo.library.analytics.gid.GID_INFO_CHANGED":
                    // Both GID actions read their payload from the same extra key, and the value
                    // must be a JSON object with an mId string. For example, {"mId":"abc"} sets
                    // gidValue to abc, while an empty mId or unparsable text leaves gidValue
                    // unchanged.
                    String extra = intent.getStringExtra("T_GID_INFO_CHANGED_EVENT");
                    if (!TextUtils.isEmpty(extra)) {
                        try {
                            JSONObject object = new JSONObject(extra);
                            String id = object.optString("mId", null);
                            if (!TextUtils.isEmpty(id)) {
                                gidValue = id;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    break;
            }
        }

    }


    /**
     * Each change in availability recomputes networkType from the stored context, so the field
     * follows the current default network rather than the Network that is passed in.
     */
    public static final class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

        public final Context appContext;

        public NetworkCallbackImpl(Context context) {
            appContext = context;
        }

        @Override
        public final void onAvailable(Network network) {
            super.onAvailable(network);
            if (appContext != null) {
                networkType = NetworkFor5GUtil.getNetworkType(appContext, "");
            }
        }

        @Override
        public final void onLost(Network network) {
            super.onLost(network);
            if (appContext != null) {
                networkType = NetworkFor5GUtil.getNetworkType(appContext, "");
            }
        }

        @Override
        public final void onUnavailable() {
            super.onUnavailable();
            if (appContext != null) {
                networkType = NetworkFor5GUtil.getNetworkType(appContext, "");
            }
        }
    }

}
