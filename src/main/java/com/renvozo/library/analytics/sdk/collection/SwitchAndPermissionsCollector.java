/*
 * Keeps a snapshot of feature-switch and permission states as two JSON strings and hands them to
 * EventStoreManager. One shared task rebuilds both objects and passes the serialized results on.
 * The constructor and onSwitcherChanged run it on the calling thread, onAppVisible posts it to the
 * job scheduler, and onAppInvisible does nothing.
 */
package com.renvozo.library.analytics.sdk.collection;


import org.json.JSONObject;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.PermissionObserver;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;

/**
 * 用来收集开关、权限信息
 */
public class SwitchAndPermissionsCollector implements PermissionObserver, AppVisibilityObserver {
    /**
     * Reused across refreshes, so each run overwrites the same keys instead of building a new
     * object.
     */
    private final JsonUtil.JsonIgnoreErrorWrapper switchParams = JsonUtil.with(new JSONObject());
    /**
     * Also reused. A key whose permission check threw keeps its value from the previous refresh,
     * or stays absent if no check has succeeded yet.
     */
    private final JsonUtil.JsonIgnoreErrorWrapper permissionParams = JsonUtil.with(new JSONObject());
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            TeemoContext context = TeemoContext.instance();
            // Without a context nothing is recomputed and EventStoreManager is not updated.
            if (context == null) {
                return;
            }
            // 重新获取数据
            String switchJson;
            // The task may run on a caller thread and on the scheduler thread at once, so each
            // object is filled and serialized under its own lock.
            synchronized (switchParams) {
                switchParams.put("s_app_list", (context.isSwitchOn(Switcher.APP_LIST)) ? "1" : "0");
                switchParams.put("s_gps", (context.isSwitchOn(Switcher.LOCATION)) ? "1" : "0");
                switchParams.put("s_wifi", (context.isSwitchOn(Switcher.WIFI)) ? "1" : "0");
                switchParams.put("s_network", context.isSwitchOn(Switcher.NETWORK) ? "1" : "0");
                // Written as "0" on every refresh, whatever the other switches say.
                switchParams.put("s_auto_location", "0");
                String name;
                // One key per PrivacyControl value, named by the constant.
                for (PrivacyControl pc : PrivacyControl.values()) {
                    name = pc.name();
                    switchParams.put(name, context.isPrivacyControlOn(pc) ? "1" : "0");
                }
                switchJson = switchParams.toString();
            }
            String permissionJson;
            synchronized (permissionParams) {
                String val;
                // Each permission is checked in its own try block, so one failing check does not
                // skip the ones after it.
                try {
                    val = AndPermissionClient.isPermissionEnable(context.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") ? "1" : "0";
                    permissionParams.put("p_sdcard", val);
                } catch (Exception ignored) {
                }
                try {
                    val = AndPermissionClient.isPermissionEnable(context.getContext(), "android.permission.READ_PHONE_STATE") ? "1" : "0";
                    permissionParams.put("p_imei", val);
                } catch (Exception ignored) {
                }
                try {
                    val = AndPermissionClient.isPermissionEnable(context.getContext(), "android.permission.ACCESS_WIFI_STATE") ? "1" : "0";
                    permissionParams.put("p_wifi", val);
                } catch (Exception ignored) {
                }
                try {
                    val = AndPermissionClient.isPermissionEnable(context.getContext(), "android.permission.ACCESS_FINE_LOCATION") ? "1" : "0";
                    permissionParams.put("p_location", val);
                } catch (Exception ignored) {
                }
                permissionJson = permissionParams.toString();
            }
            // Both strings come from the same run and are passed on together.
            EventStoreManager.setSwitchAndPermissions(switchJson, permissionJson);
        }
    };

    public SwitchAndPermissionsCollector() {
        // Runs synchronously, so the first snapshot is stored before construction finishes.
        refreshTask.run();
    }

    @Override
    public void onSwitcherChanged(Switcher... switchers) {
        // Runs on the notifying thread rather than being posted, so the new switch states are
        // stored before this call returns.
        refreshTask.run();
    }

    @Override
    public void onAppVisible() {
        // Posted, not run directly, so the permission checks are kept off the caller's thread
        // whenever the app comes to the foreground.
        JobEngine.scheduler().post(refreshTask);
    }

    @Override
    public void onAppInvisible() {

    }
}
