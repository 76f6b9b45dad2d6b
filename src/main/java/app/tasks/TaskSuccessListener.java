/*
 * Success callback for the hmf tasks library that discards the result it receives.
 */
package app.tasks;

import com.huawei.hmf.tasks.OnSuccessListener;

public final class TaskSuccessListener implements OnSuccessListener {
    @Override // com.huawei.hmf.tasks.OnSuccessListener
    public final void onSuccess(Object it) {
    }
}
