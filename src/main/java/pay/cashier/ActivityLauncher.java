/*
 * Starts the stored intent from the host activity, or, when no activity is set, logs an error and
 * starts it from the report's application context if that context exists. If starting throws, the
 * failure is logged and recorded, the host's result status becomes "scheme_failed", and one thread
 * waiting on the shared lock is woken so it can act on that status.
 */
package pay.cashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import stats.StatReporter;

public final class ActivityLauncher implements Runnable {
    public final BlueprintColors host;
    public final Intent intent;
    public final Object lock;

    public ActivityLauncher(BlueprintColors host, Intent intent, Object lock) {
        this.host = host;
        this.intent = intent;
        this.lock = lock;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            Activity activity = this.host.activity;
            if (activity != null) {
                activity.startActivity(this.intent);
            } else {
                StatReporter.onError(this.host.report, "", "ErrActNull2", "");
                Context context = this.host.report.appContext;
                if (context != null) {
                    context.startActivity(this.intent);
                }
            }
        } catch (Throwable e) {
            StatReporter.onException(this.host.report, "", "ErrActEx2", e);
            LaunchFailures.record(this.host.activity, "startActivityEx", this.host.report);
            // The status is written while holding the lock so the thread woken by notify sees it;
            // notify also requires owning the monitor.
            synchronized (this.lock) {
                try {
                    this.host.resultStatus = "scheme_failed";
                    this.lock.notify();
                } catch (Throwable th) {
                    StatReporter.onException(this.host.report, "", "", th);
                }
            }
        }
    }
}
