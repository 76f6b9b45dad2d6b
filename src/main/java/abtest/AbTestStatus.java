/*
 * Keeps a JSON A/B status in memory and in the app file teemo_ab_stz.dat. uploadStatus schedules a
 * status request for the static appKey. A non-empty JSON response replaces cachedStatus and is
 * written to that file. isEnabled loads the cache from the file on first use and reads its status
 * field.
 */
package abtest;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.OaidHelper;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;


public final class AbTestStatus {
  /**
   * Volatile so that the unsynchronized null check in isEnabled sees a fully assigned object;
   * writes happen under the class lock.
   */
  public static volatile JSONObject cachedStatus;
  public static String appKey;
  public static void uploadStatus(
      final BaseTConfig config, final JobScheduler jobScheduler) {
    if (config == null) {
      BaseLog.e("h", "up ab status failure, tc null");
      return;
    }
    final Context context = config.getContext();
    if (context == null) {
      BaseLog.e("h", "up ab status failure, ctx null");
      return;
    }
    // Read once into a local, so the request uses the value present at this point.
    String appKey = AbTestStatus.appKey;
    if (TextUtils.isEmpty(appKey)) {
      BaseLog.e("h", "up ab status failure, ak null");
      return;
    }
    AbResultCallback callBack = new AbResultCallback() {
      @Override
      public void onResponse(AbResultCallback.AbResponse response) {
        // Missing or empty bodies, and bodies that are not a JSON object, are logged and leave
        // both the cache and the file unchanged.
        if ((response == null) || (response.body == null)
            || (response.body.length <= 0)) {
          BaseLog.e("h", "can't get response code = "
              + (response != null ? response.code : "null"));
          return;
        }
        JSONObject data;
        try {
          data = new JSONObject(new String(
              response.body, StandardCharsets.UTF_8));
        } catch(Exception e) {
          BaseLog.e("h", "response data exception!", e);
          return;
        }
        synchronized(AbTestStatus.class) {
          cachedStatus = data;
        }
        final byte[] dataBytes = data.toString()
            .getBytes(Charset.forName("UTF-8"));
        ByteFiles.writeBytes(
            context.getFileStreamPath("teemo_ab_stz.dat"), dataBytes);
        // Skips building the JSON string for the log unless the logger level passes this check.
        if (BaseLog.getLevel() <= 3) {
          BaseLog.d("h", "status update:" + data.toString());
        }
      }
      @Override
      public void onError(Throwable error) {
        OaidHelper.logError("", "h", error);
      }
    };
    AbStatusRequest request = new AbStatusRequest(appKey);
    AbTestScheduler.scheduleRequest(config, jobScheduler, request, callBack);
  }
  public static boolean isEnabled(Context context) {
    if (cachedStatus == null) {
      synchronized(AbTestStatus.class) {
        if (cachedStatus == null) {
          // Returns true without caching anything, so a later call that supplies a context still
          // loads the file.
          if (context == null) {
            return true;
          }
          try {
            final byte[] statusBytes = ByteFiles.readBytes(
                context.getFileStreamPath("teemo_ab_stz.dat"));
            if (statusBytes != null) {
              cachedStatus = new JSONObject(new String(
                  statusBytes, StandardCharsets.UTF_8));
            } else {
              // A missing file, or content that fails to parse, leaves an empty object, which the
              // default below treats as enabled.
              cachedStatus = new JSONObject();
            }
          } catch (Exception e) {
            BaseLog.e("h", "" + e);
            cachedStatus = new JSONObject();
          }
        }
      }
    }
    // An absent status defaults to 1: {"status":0} gives false, while {} or {"status":1} gives
    // true.
    return (cachedStatus.optInt("status", 1) == 1);
  }
}
