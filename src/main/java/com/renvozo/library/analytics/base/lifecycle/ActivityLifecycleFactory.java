/*
 * Gives library code one shared Application.ActivityLifecycleCallbacks, registered with the
 * Application lazily on the first register call, and passes each main lifecycle event on to
 * callbacks stored by string key. The same wrapper records which activities are between start and
 * stop and derives an app-visible flag from whether that record is empty. When the flag first gets
 * a value or flips, it is stored in sCurrentSupportedVisible and the keyed AppVisibleCallbacks are
 * run through DefaultJobEngine.scheduler(). Removal methods act only once the wrapper exists, and
 * only drop an entry whose stored instance is the one passed in.
 */
package com.renvozo.library.analytics.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityLifecycleFactory {

    /**
     * Last computed visibility. It stays null until the first activity start is seen, which is why
     * readers treat null as not visible. It is written under the class lock in
     * notifyAppVisibleChange.
     */
    public static Boolean sCurrentSupportedVisible;

    /**
     * Single wrapper shared by all callers; volatile so the double-checked creation below
     * publishes a fully built instance to other threads.
     */
    private static volatile WrapperActivityLifecycle wrapperLifecycle;

    /**
     * The outer null check avoids locking on every call, and the inner one stops two threads from
     * each creating and registering a wrapper. If the application context is not an Application,
     * the wrapper is still kept: later registrations are stored but receive no system events.
     */
    private static void ensureWrapperRegistered(Context context) {
        if (wrapperLifecycle == null) {
            synchronized (ActivityLifecycleFactory.class) {
                if (wrapperLifecycle == null) {
                    wrapperLifecycle = new WrapperActivityLifecycle();
                    if (context.getApplicationContext() instanceof Application) {
                        Application application = (Application) context.getApplicationContext();
                        application.registerActivityLifecycleCallbacks(wrapperLifecycle);
                    } else {
                        BaseLog.e("ActivityLifecycleFactory", "fatal error, can't register proxy activity lifecycle!");
                    }
                }
            }
        }
    }

    /**
     * Reads the field once into a local so the null check and the unboxing see the same value;
     * null (no start seen yet) yields false.
     */
    public static boolean getCurrentAppSupportedVisible() {
        Boolean currentVisible = sCurrentSupportedVisible;
        return currentVisible != null && currentVisible;
    }

    /**
     * Ensures the wrapper exists before storing the callback. Reusing a key replaces the callback
     * stored earlier under that key.
     */
    public static void registerAppVisibleCallback(Context context, String key, AppVisibleCallback callback) {
        ensureWrapperRegistered(context);
        wrapperLifecycle.registerAppVisibleCallback(key, callback);
    }

    /**
     * Does not create the wrapper: if none exists yet, there is nothing to remove and the call
     * does nothing. The entry for key is removed only when it holds this exact callback instance.
     */
    public static void removeActivityLifecycle(String key,
            Application.ActivityLifecycleCallbacks callbacks) {
        if (wrapperLifecycle == null) {
            synchronized (ActivityLifecycleFactory.class) {
                if (wrapperLifecycle != null) {
                    wrapperLifecycle.unregisterActivityLifecycleCallbacks(key, callbacks);
                }
            }
        } else {
            wrapperLifecycle.unregisterActivityLifecycleCallbacks(key, callbacks);
        }
    }

    /**
     * Uses the same ordering as registerAppVisibleCallback. Past events are not replayed, so the
     * callback only sees events forwarded after it is stored.
     */
    public static void setupActivityLifecycle(Context context, String key, Application.ActivityLifecycleCallbacks callbacks) {
        ensureWrapperRegistered(context);
        wrapperLifecycle.registerActivityLifecycleCallbacks(key, callbacks);
    }

    /**
     * Mirrors removeActivityLifecycle for visibility callbacks: a no-op before the wrapper exists,
     * and identity-checked removal after.
     */
    public static void unRegisterAppVisibleCallback(String key, AppVisibleCallback callback) {
        if (wrapperLifecycle == null) {
            synchronized (ActivityLifecycleFactory.class) {
                if (wrapperLifecycle != null) {
                    wrapperLifecycle.unRegisterAppVisibleCallback(key, callback);
                }
            }
        } else {
            wrapperLifecycle.unRegisterAppVisibleCallback(key, callback);
        }
    }

    /**
     * Receives the new app-level visibility each time it changes, run from a task posted to
     * DefaultJobEngine.scheduler().
     */
    public interface AppVisibleCallback {

        void onAppVisibleChange(boolean isVisible);
    }

    /**
     * Its only instance is made by ensureWrapperRegistered, since the constructor is private. Both
     * callback maps are ConcurrentHashMaps, so registering or removing during a forwarding loop
     * does not throw; the loop sees a weakly consistent view. In each forwarding method, an
     * exception from one callback is logged and skips the callbacks after it for that event.
     */
    public final static class WrapperActivityLifecycle implements Application.ActivityLifecycleCallbacks {

        /**
         * Holds the hashCode of each activity between its start and its stop; whether this set is
         * empty decides visibility.
         */
        private final Set<Integer> startedActivityHashes = new HashSet<>(8);

        private Map<String, Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new ConcurrentHashMap<>(4);

        private Map<String, AppVisibleCallback> appVisibleCallbacks = new ConcurrentHashMap<>(4);

        private WrapperActivityLifecycle() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks.values()) {
                    callback.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception e) {
                BaseLog.e("ActivityLifecycleFactory", "", e);
            }
        }

        /**
         * Pre and Post hooks are left empty, so registered callbacks only see the main lifecycle
         * events.
         */
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        }

        /**
         * The set update and visibility check run before forwarding, so the new visibility is
         * already stored when callbacks see onActivityStarted; visibility listeners are posted and
         * may run later.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            try {
                int hashCode = activity.hashCode();
                // A repeated start for an instance already in the set leaves visibility untouched.
                if (!startedActivityHashes.contains(hashCode)) {
                    startedActivityHashes.add(hashCode);
                    notifyAppVisibleChange();
                }
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks.values()) {
                    callback.onActivityStarted(activity);
                }
            } catch (Exception e) {
                BaseLog.e("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPreStarted(Activity activity) {
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks.values()) {
                    callback.onActivityResumed(activity);
                }
            } catch (Exception e) {
                BaseLog.e("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPreResumed(Activity activity) {
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks.values()) {
                    callback.onActivityPaused(activity);
                }
            } catch (Exception e) {
                BaseLog.e("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPrePaused(Activity activity) {
        }

        @Override
        public void onActivityPostPaused(Activity activity) {
        }

        /**
         * The hash is removed before forwarding. A stop for an activity never seen starting, such
         * as one started before the wrapper was registered, changes nothing.
         */
        @Override
        public void onActivityStopped(Activity activity) {
            try {
                int hashCode = activity.hashCode();
                if (startedActivityHashes.contains(hashCode)) {
                    startedActivityHashes.remove(hashCode);
                    notifyAppVisibleChange();
                }
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks.values()) {
                    callback.onActivityStopped(activity);
                }
            } catch (Exception e) {
                BaseLog.e("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPreStopped(Activity activity) {
        }

        @Override
        public void onActivityPostStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks.values()) {
                    callback.onActivitySaveInstanceState(activity, outState);
                }
            } catch (Exception e) {
                BaseLog.e("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPreSaveInstanceState(Activity activity, Bundle outstate) {
        }

        @Override
        public void onActivityPostSaveInstanceState(Activity activity, Bundle outstate) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks.values()) {
                    callback.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                BaseLog.e("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPostDestroyed(Activity activity) {
        }

        /**
         * put replaces any callback under the same key, so each key holds at most one callback.
         */
        public void registerActivityLifecycleCallbacks(String key, Application.ActivityLifecycleCallbacks callback) {
            lifecycleCallbacks.put(key, callback);
        }

        public void registerAppVisibleCallback(String key, AppVisibleCallback callback) {
            appVisibleCallbacks.put(key, callback);
        }

        /**
         * Compares by identity: a different instance stored later under the same key is left in
         * place.
         */
        public void unRegisterAppVisibleCallback(String key, AppVisibleCallback callback) {
            AppVisibleCallback recorded = appVisibleCallbacks.get(key);
            if (recorded == callback) {
                appVisibleCallbacks.remove(key);
            }
        }

        public void unregisterActivityLifecycleCallbacks(String key, Application.ActivityLifecycleCallbacks callback) {
            Application.ActivityLifecycleCallbacks recorded = lifecycleCallbacks.get(key);
            if (recorded == callback) {
                lifecycleCallbacks.remove(key);
            }
        }

        /**
         * Worked example: when A starts, the set is {A}, visible is true and the stored value is
         * null, so listeners get true. When B starts, the set is {A,B}, still true, so nothing is
         * posted. When A stops, the set is {B}, so nothing is posted. When B stops, the set is
         * empty and false differs from true, so listeners get false.
         */
        private void notifyAppVisibleChange() {
            boolean callbackNotifyNeeded;
            boolean visible;
            synchronized (ActivityLifecycleFactory.class) {
                // the app counts as visible while at least one activity is started
                visible = !startedActivityHashes.isEmpty();
                // A null stored value means no listener has been told anything yet, so the first
                // computation always notifies.
                callbackNotifyNeeded = (sCurrentSupportedVisible == null || visible != sCurrentSupportedVisible);
                sCurrentSupportedVisible = visible;
            }
            if (callbackNotifyNeeded) {
                // The runnable captures visible, so each posted task reports the state computed
                // here even if the field changes before the task runs.
                DefaultJobEngine.scheduler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (AppVisibleCallback callback : appVisibleCallbacks.values()) {
                            callback.onAppVisibleChange(visible);
                        }
                    }
                });
            }
        }
    }
}
