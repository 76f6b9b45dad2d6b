/*
 * Runnable that starts the cloud control's try-register task each time it is run.
 */
package app.cloud;

import com.renvozo.library.appcia.control.MTCloudControl;

public final class CloudSyncTask implements Runnable {
    @Override
    public final void run() {
        MTCloudControl.runTryRegisterTask();
    }
}
