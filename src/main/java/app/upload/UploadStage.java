/*
 * A base class for one step in a chain of upload requests. executeStage returns a response paired
 * with the next stage to run, or null to end the chain. execute adds a cancellation check in front
 * of executeStage, and checkResponse decides after a failure whether the same stage should run
 * again against a backup server URL.
 */
package app.upload;

import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.error.UploadException;

import app.upload.puff.BaseUploader;
import upload2.PuffStatistics;
import app.upload4.PuffErrors;
import app.upload2.UploaderImpl;
import app.log2.PuffLogger;
import network.NetworkChecker;

public abstract class UploadStage {
  /**
   * Compared with the server's QUIC URL when a failover is reported.
   */
  public String requestUrl = null;
  /**
   * A per-instance counter, so each stage object gets its own three retries.
   */
  public int retryCount = 0;

  /**
   * Cancellation is reported by throwing an UploadException that carries a -2 response, not by
   * returning it.
   */
  public final Pair<Puff.PuffResponse, UploadStage> execute(UploadContext uploadContext) throws Exception {
    UploaderImpl.CancelChecker checker = uploadContext.cancelChecker;
    if (checker != null && checker.task.cancelled) {
      Puff.PuffError error = new Puff.PuffError("upload", "cancelled by user", -2);
      Puff.PuffResponse response = new Puff.PuffResponse(error);
      UploadException e = new UploadException(new Exception("user cancelled"), response);
      throw e;
    } else {
      return executeStage(uploadContext);
    }
  }

  public abstract Pair<Puff.PuffResponse, UploadStage> executeStage(UploadContext uploadContext) throws Exception;

  /**
   * Returns this stage to retry it, or null to stop. When a network error happens while the device
   * is offline, it waits on a NetworkWaiter, creating one and storing it on the bean's option only
   * if none is there yet, and gives up if the network is still unavailable afterwards.
   */
  public final UploadStage checkResponse(UploadContext uploadContext, Puff.PuffResponse response) {
    PuffOption option = uploadContext.bean.option;
    if (!response.isSuccess()) {
      if (PuffErrors.isNetworkError(response.statusCode) && !NetworkChecker.isAvailable()) {
        BaseUploader.NetworkWaiter waiter = option.config;
        if (waiter == null) {
          waiter = new BaseUploader.NetworkWaiter();
          option.config = waiter;
        }
        waiter.onDone();
        if (!NetworkChecker.isAvailable()) {
          return null;
        }
      }

      ParallelUploader uploader = uploadContext.uploader;
      Puff.Server server = uploadContext.token.server;

      PuffLogger.debugFormat("isBackupValid before requestUrl = %s", requestUrl);
      boolean isBackupValid = server.serverUrls.hasAvailableBackupUrl();
      boolean shouldUpload = uploader.shouldRetry(response, uploadContext.cancelChecker, server.serverUrls);

      // The counter rises on every failed check, so the fourth failure gives 4 > 3 and sets
      // stopRetry.
      retryCount += 1;
      PuffLogger.debug("execute stage checkResponse---> backupValid = " + isBackupValid + ", shouldUpload = " + shouldUpload + " , backupCount= " + server.serverUrls.size() + " , retryCount = " + retryCount);
      if (retryCount <= 3 && isBackupValid && shouldUpload) {
        PuffStatistics statistics;
        synchronized (uploadContext) {
          statistics = uploadContext.statistics;
        }
        // The failover report is sent on a copy of the statistics. quicFailOver is then cleared on
        // the live statistics object.
        statistics.copy().reportQuicFailOver(server.matchesQuicUrl(requestUrl), response, server.name);
        synchronized (uploadContext) {
          statistics = uploadContext.statistics;
        }
        statistics.quicFailOver = false;

        // The retry targets the next server URL, which is also appended to the statistics domain
        // list.
        uploadContext.serverUrl = server.serverUrls.nextServerUrl();
        uploadContext.statistics.domainList.add(uploadContext.serverUrl);
        return this;
      } else {
        uploadContext.stopRetry = true;
      }
    }

    return null;
  }
}
