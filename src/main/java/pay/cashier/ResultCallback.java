/*
 * Stores the received result string as the owner's status, then wakes one thread waiting on the
 * shared lock.
 */
package pay.cashier;

import com.alipay.sdk.app.APayEntranceActivity;

import stats.StatReporter;

public final class ResultCallback implements APayEntranceActivity.a_2 {
    public final Object lock;
    public final BlueprintColors owner;

    public ResultCallback(BlueprintColors owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }

    @Override // com.alipay.sdk.app.APayEntranceActivity.a_2
    public final void a(String str) {
        // Set before notify, so the woken thread sees the new status once it reacquires the lock.
        this.owner.resultStatus = str;
        synchronized (this.lock) {
            try {
                this.lock.notify();
            } catch (Throwable th) {
                StatReporter.onException(this.owner.report, "", "", th);
            }
        }
    }
}
