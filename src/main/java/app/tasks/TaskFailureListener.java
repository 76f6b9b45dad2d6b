/*
 * Failure callback for the hmf tasks library that discards the exception it receives.
 */
package app.tasks;

import com.huawei.hmf.tasks.OnFailureListener;

public final class TaskFailureListener implements OnFailureListener {
    @Override // com.huawei.hmf.tasks.OnFailureListener
    public final void onFailure(Exception it) {
    }
}
