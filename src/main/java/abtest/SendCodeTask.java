/*
 * Fetches the current A/B info string from ABTestingManager and sends it as the "data" extra of a
 * local ACTION_ABTESTING_INFO broadcast. LocalBroadcastManager delivers that broadcast only to
 * receivers registered in this process. AbTestActionReceiver runs this task on a background
 * thread.
 */
package abtest;

import android.content.Context;
import android.content.Intent;

import analytics.abtesting.ABTestingManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.logging.BaseLog;

public final class SendCodeTask implements Runnable {
  public final Context context;
  public SendCodeTask(Context context) {
    this.context = context;
  }
  @Override
  public void run() {
    final Context context = this.context;
    String info = ABTestingManager.getAbInfo(context, 
        false, false, -1);
    BaseLog.d("ABTestingLocalBc", "sendABTestingCode: " + info);
    Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_INFO");
    intent.putExtra("data", info);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
