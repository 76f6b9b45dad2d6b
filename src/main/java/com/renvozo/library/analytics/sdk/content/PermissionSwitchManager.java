/*
 * Keeps the on/off state of analytics permission switchers as a JSON object saved under one
 * storage key, with a default map per switcher in which NETWORK defaults to on.
 * startInitialization loads the JSON first. Reads and writes then call reloadIfChanged, which
 * reloads whenever the stored string differs from the last one loaded, so values written elsewhere
 * are picked up. Enable and disable requests run as scheduler jobs that update an in-memory set of
 * enabled names and, if asked, the JSON; they save and notify injected PermissionObserver
 * instances only when something changed. Cloud-control-only switchers skip the JSON and are
 * answered by the cloud control center.
 */
package com.renvozo.library.analytics.sdk.content;

import android.text.TextUtils;
import android.util.ArrayMap;


import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.job.InitializerChecker;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.observer.PermissionObserver;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.base.utils.StringUtil;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class PermissionSwitchManager extends InitializerChecker implements Initializer, ObserverOwner<PermissionObserver> {
    private final StorageManager storage;
    private final ArrayMap<Switcher, Boolean> defaultSwitchers;

    /**
     * Raw string of the last JSON loaded or produced; reloadIfChanged compares the stored value
     * against it to detect writes made elsewhere.
     */
    private volatile String lastJson;
    /**
     * Null until loadFromStorage runs, and that null check is what isInitialized reports.
     */
    private volatile JsonUtil.JsonIgnoreErrorWrapper permissionJson;
    /**
     * Cache of switcher names known to be on; isSwitchOn returns true for these without reading
     * the JSON until disableSwitchers removes them.
     */
    private final Set<String> enabledNames = new HashSet<>();

    private ObserverSubject<PermissionObserver> observerSubject;

    public PermissionSwitchManager(StorageManager storage, final ArrayMap<Switcher, Boolean> defaultSwitchers) {
        this.storage = storage;
        // A null map is replaced by an empty one, but a non-null map is used and changed in place,
        // so the NETWORK entry below lands in the caller's map.
        this.defaultSwitchers = defaultSwitchers != null ? defaultSwitchers : new ArrayMap<Switcher, Boolean>(0);
        // NETWORK defaults to on unless the caller gave it an explicit value, whether true or
        // false.
        if (this.defaultSwitchers.get(Switcher.NETWORK) == null) {
            this.defaultSwitchers.put(Switcher.NETWORK, true);
        }
    }

    @Override
    public void inject(ObserverSubject<PermissionObserver> subject) {
        this.observerSubject = subject;
    }

    @Override
    public boolean isInitialized() {
        return !isJsonMissing();
    }

    public boolean isSwitchOn(final Switcher switcher) {
        if (!switcher.isCloudControlOnly()) {
            if (enabledNames.contains(switcher.getName())) {
                return true;
            }

            checkInitializationState();

            // Picks up a newer stored JSON before reading; a missing key falls back to the
            // switcher's default.
            reloadIfChanged();
            boolean target = permissionJson.getBoolean(switcher.getName(), getDefaultValue(switcher));
            if (target) {
                // The cache entry is added later on the scheduler, and the job rereads the value
                // then, so a switch turned off before the job runs is not cached as on.
                getScheduler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean value = permissionJson.getBoolean(switcher.getName(), getDefaultValue(switcher));
                        if (value) {
                            enabledNames.add(switcher.getName());
                        }
                    }
                });
            }
            return target;
        } else {
            TeemoContext context = TeemoContext.instance();
            if (context == null) {
                return false;
            }
            // LOCATION is always reported off on this path, whatever the cloud control center
            // holds.
            if (switcher == Switcher.LOCATION) {
                return false;
            }
            return context.getCloudControlCenter().isSwitchOn(switcher);
        }
    }

    @Override
    public void startInitialization() {
        // Loading comes first so permissionJson is already set when the inherited initialization
        // step runs.
        loadFromStorage();
        super.startInitialization();
    }

    public JobScheduler getScheduler() {
        return JobEngine.scheduler();
    }

    public void disableSwitchersAsync(final boolean updateJson, final Switcher... switchers) {
        getScheduler().post(new Runnable() {
            @Override
            public void run() {
                checkInitializationState();
                reloadIfChanged();
                // Storage is written and observers told only when the name set or the JSON really
                // changed, so repeating a disable does nothing.
                if (disableSwitchers(updateJson, switchers)) {
                    saveToStorage();
                    notifySwitcherChanged(switchers);
                }
            }
        });
    }

    public void enableSwitchersAsync(final boolean updateJson, final Switcher... switchers) {
        getScheduler().post(new Runnable() {
            @Override
            public void run() {
                checkInitializationState();
                reloadIfChanged();
                // Same pattern as the disable job: reload first, then save and notify only on a
                // real change.
                if (enableSwitchers(updateJson, switchers)) {
                    saveToStorage();
                    notifySwitcherChanged(switchers);
                }
            }
        });
    }

    public void saveToStorage() {
        if (isJsonMissing()) {
            return;
        }
        JSONObject json = permissionJson.get();
        // lastJson is not updated here, so the next reloadIfChanged sees this string as different
        // and reloads it into a new wrapper.
        storage.put(Persistence.PERMISSION_SWITCHER, json.toString());
    }

    public boolean enableSwitchers(boolean updateJson, Switcher... switchers) {
        boolean changed = false;
        for (Switcher s : switchers) {
            if (!s.isCloudControlOnly()) {
                JsonUtil.JsonIgnoreErrorWrapper json = permissionJson;
                // The add is placed first in the expression so it runs for every switcher, even
                // after changed is already true.
                changed = enabledNames.add(s.getName()) || changed;
                if (updateJson) {
                    // With updateJson, a key whose stored or default value is false is rewritten
                    // to true; for example, default true with the key absent needs no write.
                    boolean value = json.getBoolean(s.getName(), getDefaultValue(s));
                    if (!value) {
                        json.put(s.getName(), true);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    public boolean isJsonMissing() {
        return permissionJson == null;
    }

    public void loadFromStorage() {
        String json = storage.get(Persistence.PERMISSION_SWITCHER);
        if (!TextUtils.isEmpty(json)) {
            permissionJson = JsonUtil.with(json);
            if (applySwitchers(permissionJson, true)) {
                final String jsonString = permissionJson.toString();
                lastJson = jsonString;

                TeemoContext context = TeemoContext.instance();
                // Without a context, or outside the main process, the rewritten JSON stays in
                // memory only.
                if (context == null || !context.isMainProcess()) {
                    return;
                }

                storage.put(Persistence.PERMISSION_SWITCHER, jsonString);
            } else {
                // Nothing was rewritten, so the stored string itself becomes the baseline for
                // comparison.
                lastJson = json;
            }
        } else {
            JsonUtil.JsonIgnoreErrorWrapper newJson = JsonUtil.with(new JSONObject());
            applySwitchers(newJson, true);
            lastJson = newJson.toString();
            // permissionJson is assigned last, so isInitialized turns true only after lastJson is
            // set.
            permissionJson = newJson;
        }
    }

    /**
     * 动关开关的默认值。
     *
     * @param switcher 开关
     * @return 默认值
     */
    private boolean getDefaultValue(Switcher switcher) {
        Boolean value = defaultSwitchers.get(switcher);
        // A switcher with no entry in the default map counts as off.
        return value != null ? value : false;
    }

    public boolean disableSwitchers(boolean updateJson, Switcher... switchers) {
        boolean changed = false;
        for (Switcher s : switchers) {
            if (!s.isCloudControlOnly()) {
                JsonUtil.JsonIgnoreErrorWrapper json = permissionJson;
                // Mirrors enableSwitchers: the removal always runs, and with updateJson only a
                // value that is true, whether stored or by default, is written as false.
                changed = enabledNames.remove(s.getName()) || changed;
                if (updateJson) {
                    boolean value = json.getBoolean(s.getName(), getDefaultValue(s));
                    if (value) {
                        json.put(s.getName(), false);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    private void notifySwitcherChanged(Switcher... switchers) {
        // Read once into a local so the null check and the call use the same subject.
        ObserverSubject<PermissionObserver> subject = observerSubject;
        if (subject != null && subject.getObserverCount() > 0) {
            subject.getObserverDelegate().onSwitcherChanged(switchers);
        }
    }

    public void notifySwitchers(Switcher... switchers) {
        notifySwitcherChanged(switchers);
    }

    private void reloadIfChanged() {
        String json = storage.get(Persistence.PERMISSION_SWITCHER);
        // An empty stored value never triggers a reload, so the in-memory JSON is kept.
        if (!TextUtils.isEmpty(json) && !StringUtil.equal(json, lastJson)) {
            loadFromStorage();
        }
    }

    private boolean applySwitchers(JsonUtil.JsonIgnoreErrorWrapper json, boolean forceUpdate, Switcher... switchers) {
        if (json == null) {
            TeemoLog.e("PERM", "unknown json " + json);
            return false;
        }
        boolean save = false;
        for (Switcher s : switchers) {
            // Force mode writes the default for every listed switcher, or false when none is set,
            // and counts each one as a change.
            if (forceUpdate) {
                //强制转变一下
                Boolean b = defaultSwitchers.get(s);
                json.put(s.getName(), b != null ? b : false);
            } else {
                //有默认值使用默认值处理，没有默认值只能使用现在有的值，只进行合并处理
                Boolean b = defaultSwitchers.get(s);
                if (b == null) {
                    continue;
                }

                // Merge mode skips switchers with no default and writes only when the default
                // differs from the stored value, where a missing key reads as false; for example,
                // default true with no key writes true and returns true.
                boolean curOn = json.getBoolean(s.getName(), false);
                if (b == curOn) {
                    continue;
                } else {
                    json.put(s.getName(), b.booleanValue());
                }
            }
            save = true;
        }
        return save;
    }
}
