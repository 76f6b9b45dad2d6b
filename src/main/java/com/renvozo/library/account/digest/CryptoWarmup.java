/*
 * warmUp only calls PeriodicTaskScheduler.scheduleRandomDelay and does no digest work itself.
 */
package com.renvozo.library.account.digest;

import com.renvozo.library.account.dispatch.PeriodicTaskScheduler;

public class CryptoWarmup {
    public static void warmUp() {
        PeriodicTaskScheduler.scheduleRandomDelay();
    }
}
