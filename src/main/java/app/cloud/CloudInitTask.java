/*
 * Runnable that starts the cloud control's fetch-config task each time it is run.
 */
package app.cloud;

import com.renvozo.library.appcia.control.MTCloudControl;

public final class CloudInitTask implements Runnable {
    @Override
    public final void run() {
        MTCloudControl.runFetchConfigTask();
    }

}
