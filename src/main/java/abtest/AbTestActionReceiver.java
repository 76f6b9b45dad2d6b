/*
 * Routes three A/B testing broadcast actions. The first replies with the current A/B info on a
 * background thread through SendCodeTask. The second triggers a refresh, either forced through the
 * agent or through ABTestingManager. The third copies the intent extras into a string map and
 * hands it to the agent as debug info. Each path that needs the agent stops with a warning when
 * ABTestingManager has none.
 */
package abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import analytics.abtesting.ABTestingManager;
import analytics.abtesting.AbTestingAgent;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public final class AbTestActionReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // The empty-action check also guards the string switch below, which would throw on a null
    // action; actions that match no case are ignored.
    if ((context == null) || (intent == null)
        || TextUtils.isEmpty(intent.getAction())) {
      return;
    }
    final String action = intent.getAction();
    switch(action) {
      case "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE":
        BaseLog.d("ABTestingLocalBc", "onReceive: ACTION_GET_ABTESTING_CODE");
        // The lookup and the reply run off the receiver's thread, and SendCodeTask answers with a
        // local broadcast.
        ThreadUtils.runOnAsyncBackgroundThread(new SendCodeTask(context));
        break;
      case "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE":
        BaseLog.d("ABTestingLocalBc", "onReceive: ACTION_REQUEST_ABTESTING_CODE");
        // A missing REQUEST_PARAM_FORCE extra counts as false, so only an explicit true takes the
        // forced agent path.
        final boolean force
            = intent.getBooleanExtra("REQUEST_PARAM_FORCE", false);
        if (force) {
          final AbTestingAgent agent = ABTestingManager.getInstance();
          if (agent == null) {
            BaseLog.w("ABTestingManager", "null agent!");
            return;
          }
          // Returns instead of breaking, so the forced path never also calls
          // ABTestingManager.refresh.
          agent.refreshInSubProcess(
              context.getApplicationContext(), true, true);
          return;
        } else {
          ABTestingManager.refresh(context);
        }
        break;
      case "com.renvozo.library.abtesting.ACTION_ABTESTING_SET_EXT":
        BaseLog.d("ABTestingLocalBc", "onReceive: ACTION_ABTESTING_SET_EXT");
        final BaseBundle extra = intent.getExtras();
        if (extra == null) {
          return;
        }
        final HashMap<String, String> info = new HashMap<>();
        // Null values are skipped and every other value becomes its String.valueOf text, so an
        // extra holding 5 arrives as "5".
        for (String key : extra.keySet()) {
          Object obj = extra.get(key);
          if (obj != null) {
            info.put(key, String.valueOf(obj));
            BaseLog.d("ABTestingLocalBc", key + "-" + obj);
          }
        }
        final AbTestingAgent agent = ABTestingManager.getInstance();
        if (agent == null) {
          BaseLog.w("ABTestingManager", "null agent!");
          return;
        }
        agent.setDebugInfo(info);
        break;
    }
  }
}
