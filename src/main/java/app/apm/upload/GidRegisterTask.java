/*
 * Posted by BaseApmUploader.initApplication to the agent's worker. It registers the default
 * network callback and a local receiver for A/B-test and GID change broadcasts, and both of them
 * feed NetworkMonitor's static fields.
 */
package app.apm.upload;

import android.app.Application;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class GidRegisterTask implements Runnable {

    public final Application application;

    public GidRegisterTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        // Returns early when NetworkMonitor.registered is already true; this method does not set
        // it.
        if (NetworkMonitor.registered) {
            return;
        }
        Application context = application;
        NetworkMonitor.updateNetworkCallback(context, true);
        // One receiver takes all three actions, and GidChangeReceiver branches on the action
        // string.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.renvozo.library.abtesting.ACTION_ABTESTING_INFO");
        intent.addAction("T_GID_INFO_CHANGED_EVENT");
        intent.addAction("com.renvozo.library.analytics.gid.GID_INFO_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(new NetworkMonitor.GidChangeReceiver(), intent);

    }

}
