/*
 * Turns local broadcasts with the ACTION_EVENT_POST action into Teemo.trackEvent calls.
 * initReceiver, called from the agent's constructor, posts creation of a single receiver to the
 * job scheduler. The private constructor registers that receiver with LocalBroadcastManager on the
 * application context, so only broadcasts sent inside this app's process reach onReceive.
 * onReceive checks the extras and converts the params map before tracking.
 */
package com.renvozo.library.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.base.observer.param.EventParam;

import java.util.Map;

final class BroadcastEventReceiver extends BroadcastReceiver {

    /**
     * Set by the job that initReceiver posts. Nothing in this class unregisters the receiver.
     */
    private static BroadcastEventReceiver instance = null;

    public static BroadcastEventReceiver getInstance() {
        return instance;
    }

    private BroadcastEventReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvozo.library.analytics.ACTION_EVENT_POST");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, filter);
        BaseLog.d("TeemoBroadcastReceiver", "Initialization completed!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast is dropped silently if any of these checks fails: the event id is
        // non-empty, type is above 0 (default 1), source is 0 or more (default 3), and duration is
        // 0 or more (default 0). Flags default to 0.
        if ("com.renvozo.library.analytics.ACTION_EVENT_POST".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String eventId = bundle.getString("KEY_LOG_EVENT_ID", null);
                if (!TextUtils.isEmpty(eventId)) {
                    int eventType = bundle.getInt("KEY_LOG_EVENT_TYPE", 1);
                    if (eventType > 0) {
                        int eventSource = bundle.getInt("KEY_LOG_EVENT_SOURCE", 3);
                        if (eventSource >= 0) {
                            long eventDuration = bundle.getLong("KEY_LOG_EVENT_DURATION", 0L);
                            if (eventDuration >= 0) {
                                int eventFlags = bundle.getInt("KEY_EVENT_FLAGS", 0);
                                EventParam.Param[] params = null;
                                Map<String, Object> pMap = null;
                                Object obj = bundle.getSerializable("KEY_LOG_EVENT_PARAMS");
                                // The params map is used only when every key is a String and every
                                // value is a String or String[]. One bad entry discards the whole
                                // map, yet the event is still tracked with null params. An
                                // exception while iterating is logged and has the same result.
                                if (obj != null && obj instanceof Map) {
                                    try {
                                        Map m = (Map) obj;
                                        boolean legal = true;
                                        for (Object o : m.entrySet()) {
                                            Map.Entry en = (Map.Entry) o;
                                            Object k = en.getKey();
                                            Object v = en.getValue();
                                            if (!(String.class.isInstance(k) && (String.class.isInstance(v) || String[].class.isInstance(v)))) {
                                                legal = false;
                                                break;
                                            }
                                        }
                                        if (legal) {
                                            pMap = (Map<String, Object>) m;
                                        }
                                    } catch (Exception e) {
                                        BaseLog.e("TeemoBroadcastReceiver", "" + e);
                                    }

                                }
                                if (pMap != null) {
                                    // Because the map was already checked, every entry fills a
                                    // slot and the array has no null gaps. For example, {a="1",
                                    // b=["x","y"]} gives two Params, one single-valued and one
                                    // multi-valued.
                                    params = new EventParam.Param[pMap.size()];
                                    int index = 0;
                                    for (Map.Entry<String, Object> en : pMap.entrySet()) {
                                        Object obj2 = en.getValue();
                                        if (String.class.isInstance(obj2)) {
                                            params[index] = new EventParam.Param(en.getKey(), (String) obj2);
                                            index++;
                                        } else if (String[].class.isInstance(obj2)){
                                            params[index] = new EventParam.Param(en.getKey(), (String[]) obj2);
                                            index++;
                                        }
                                    }
                                }
                                Teemo.trackEvent(eventType, eventSource, eventId, eventDuration, eventFlags, params);
                                BaseLog.d("TeemoBroadcastReceiver", "Receive event:%s T[%s] S[%s] D[%s] F[%s] P:%s",
                                        eventId, eventType, eventSource, eventDuration, eventFlags, pMap);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the same receiver it stores.
     */
    public static BroadcastEventReceiver setInstance(BroadcastEventReceiver r) {
        BroadcastEventReceiver o = r;
        instance = r;
        return o;
    }

    public static void initReceiver(Context context) {
        // Fast path for repeat calls. The repeated check inside the posted job skips creation when
        // an earlier job has already stored a receiver.
        if (BroadcastEventReceiver.instance != null) {
            return;
        }
        // Uses the application context, so the registration does not hold on to the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    BroadcastEventReceiver.setInstance(new BroadcastEventReceiver(appContext));
                }
            }
        });
    }

}
