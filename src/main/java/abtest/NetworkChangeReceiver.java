/*
 * Reacts to connectivity broadcasts by triggering an A/B refresh and a status upload when the
 * network comes back. A static lastConnected records the previous state across all instances, and
 * null means no usable broadcast has been seen yet. The receiver needs both its config and its
 * scheduler; without either one it only logs.
 */
package abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import analytics.abtesting.ABTestingManager;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

public final class NetworkChangeReceiver extends BroadcastReceiver {
  /**
   * Shared by every instance, and updated only by broadcasts that carry networkInfo.
   */
  public static Boolean lastConnected;
  public final BaseTConfig config;
  public final JobScheduler scheduler;
  public NetworkChangeReceiver(TeemoContext context, JobScheduler scheduler) {
    this.config = context;
    this.scheduler = scheduler;
  }
  @Override
  public void onReceive(final Context context, Intent intent) {
    if ((context == null) || (intent == null)
        || TextUtils.isEmpty(intent.getAction())
        || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      return;
    }
    final NetworkInfo networkInfo;
    // Broadcasts without a networkInfo extra are dropped without touching lastConnected.
    if ((networkInfo = intent.getParcelableExtra("networkInfo")) == null) {
      BaseLog.w("ABTestingBroadcast", "onReceive: CONNECTIVITY_ACTION"
          + " networkInfo:" + networkInfo);
      return;
    }
    final boolean connected = networkInfo.isConnected();
    final BaseTConfig config; final JobScheduler scheduler; 
    if (((config = this.config) != null) && ((scheduler = this.scheduler) != null)) {
      BaseLog.d("ABTestingBroadcast", "onReceive: " 
          + "CONNECTIVITY_ACTION" + " connection:" + connected);
      Boolean lastConnected;
      // On the first usable broadcast the state is only recorded; a refresh follows if connected,
      // but no status is uploaded.
      if ((lastConnected = NetworkChangeReceiver.lastConnected) == null) {
        NetworkChangeReceiver.lastConnected = connected;
        if (connected) {
          BaseLog.d("ABTestingBroadcast", "requestABTestingCode on network available");
          ABTestingManager.refresh(context); 
        }
        return;
      }
      // Acts only on a false-to-true change: a true broadcast after false refreshes and uploads
      // the status, while true followed by true does nothing.
      if (connected && !lastConnected) {
        BaseLog.d("ABTestingBroadcast", "requestABTestingCode on network available");
        ABTestingManager.refresh(context);
        AbTestStatus.uploadStatus(config, scheduler);
      }
      NetworkChangeReceiver.lastConnected = connected;
    } else {
      BaseLog.d("ABTestingBroadcast", "handleNetworkChange:fail");
    }
  }
}
