/*
 * Reports a call as throttled when it arrives within three seconds of the last accepted one.
 */
package pay.cashier;

import android.os.SystemClock;

import java.util.List;

public final class ClickThrottle {
    public static long lastCallTime = -1;
    public static List pendingItems;

    public static boolean isThrottled() {
        // The class lock makes the read-compare-update atomic, and only accepted calls move
        // lastCallTime, so rapid repeats don't extend the window.
        synchronized (ClickThrottle.class) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - lastCallTime < 3000) {
                return true;
            }
            lastCallTime = elapsedRealtime;
            return false;
        }
    }
}
