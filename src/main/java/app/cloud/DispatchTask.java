/*
 * Runnable that runs one of three static actions, chosen by an integer kind fixed at construction:
 * fetching cloud config for kind 0, posting a login-success event for kind 1, and starting Puff
 * initialization for anything else.
 */
package app.cloud;

import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.appcia.control.MTCloudControl;
import com.renvozo.library.appcia.crash.memory.PuffCore;

public final class DispatchTask implements Runnable {
    public final int kind;

    public DispatchTask(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MTCloudControl.runFetchConfigLambdaTask();
                return;
            case 1:
                AccountSdkLoginSuccessUtil.postLoginSuccessEvent();
                return;
            // Any kind other than 0 or 1, negatives included, ends up here.
            default:
                PuffCore.runInitPuff();
                return;
        }
    }
}
