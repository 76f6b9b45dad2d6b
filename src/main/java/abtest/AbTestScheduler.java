/*
 * Posts an AbTestRequestTask, built from the given API, config and callback, to a JobScheduler,
 * and holds static A/B flags.
 */
package abtest;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.JobScheduler;

public final class AbTestScheduler {
  public static void scheduleRequest(
      final BaseTConfig config, final JobScheduler jobScheduler, 
      final AbTestApi api, final AbResultCallback callback) {
    AbTestRequestTask requestTask
        = new AbTestRequestTask(api, config, callback);
    jobScheduler.post(requestTask);
  }
  /**
   * Read by AbTestRequestTask when it builds the request and picks the OkHttp client.
   */
  public static boolean requesting;
  public static boolean debugging;
}
