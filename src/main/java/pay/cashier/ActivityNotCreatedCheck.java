/*
 * Checks whether the payment context reports its activity as created; if not, logs an error and,
 * when configuration enables it, marks the context auto-canceled and hands a result string to the
 * callback, which wakes the waiting thread.
 */
package pay.cashier;

import biz.PayContext;
import config.PayConfig;
import stats.StatReporter;

public final class ActivityNotCreatedCheck implements Runnable {
    public final BlueprintColors owner;
    public final ResultCallback resultCallback;

    public ActivityNotCreatedCheck(BlueprintColors owner, ResultCallback resultCallback) {
        this.owner = owner;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        PayContext report = this.owner.report;
        // A null report skips the check entirely.
        if (report != null && !report.activityCreated) {
            StatReporter.onError(report, "", "ErrActNotCreated", "");
            if (PayConfig.getInstance().cancelIfActivityNotCreated) {
                report.autoCanceled = true;
                String cancel = com.google.common.math.b_2.d();
                this.resultCallback.a(cancel);
            }
        }
    }
}
