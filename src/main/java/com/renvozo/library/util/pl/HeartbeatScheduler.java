package com.renvozo.library.util.pl;

import com.renvozo.library.account.dispatch.PeriodicTaskScheduler;

import java.lang.reflect.Field;

import tasks.SchedulerState;

public class HeartbeatScheduler {
    /**
     * Double-checked lookup under the class lock. The reflected static field is resolved once; a
     * failure leaves it null, so the next call tries again.
     */
    public static void schedule() {
        if (SchedulerState.serviceInstance == null) {
            synchronized (PeriodicTaskScheduler.class) {
                if (SchedulerState.serviceInstance == null) {
                    try {
                        Field declaredField = Class.forName(SchedulerState.decodeString("moh#gcm]#Ohm[`_")).getDeclaredField(SchedulerState.decodeString("nb_Ohm[`_"));
                        declaredField.setAccessible(true);
                        SchedulerState.serviceInstance = declaredField.get((Object) null);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Nothing is scheduled if the lookup failed. Otherwise message 1 is posted with a 3000 ms
        // delay.
        if (SchedulerState.serviceInstance != null) {
            SchedulerState.handler.sendEmptyMessageDelayed(1, 3000);
        }
    }
}
