/*
 * Retries cached uploads while the device is online. It checks both network permissions and the
 * active network, and skips the run while the legacy uploader still has requests pending. It then
 * reads up to ten of the newest CacheBean records and posts one RetryUploadTask per record.
 * requestCount is set to the batch size here and each PendingCountCallback decrements it, so a new
 * batch starts only after the whole batch has reported.
 */
package app.apm.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import deviceinfo.ApmAgent;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;

import cache.UploadCache;

public final class CacheUploadTask implements Runnable {


    @Override
    public final void run() {
        // Both the Application and the legacy uploader must be set, or there is nothing to upload
        // through.
        if (BaseApmUploader.application == null) return;
        if (BaseApmUploader.legacyConfig == null) return;

        if (BaseApmUploader.application == null) {
            return;
        }
        Context context = BaseApmUploader.application;
        boolean connected = false;
        if (context != null) {
            try {
                // Without both permissions, or if the check throws, connected stays false and the
                // task returns quietly.
                if ((PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PermissionChecker.PERMISSION_GRANTED)
                        && (PermissionChecker.checkSelfPermission(context, "android.permission.INTERNET") == PermissionChecker.PERMISSION_GRANTED)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            connected = true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (!connected) {
            return;
        }
        ApmUploaderImpl uploaderService = BaseApmUploader.legacyConfig;
        int currentCount = uploaderService.requestCount.get();
        // A positive count means an earlier batch is still in flight; running again would start
        // the same records a second time.
        if (currentCount > 0) {
            return;
        }
        UploadCache cache = UploadCache.getInstance();
        ArrayList records;
        synchronized (cache) {
            synchronized (cache) {
                // ORDER BY time DESC with limit 10 takes the ten newest rows; older ones wait for
                // later runs.
                records = cache.query("SELECT * FROM CacheBean ORDER BY time DESC  limit 10", null);
            }
        }
        long currentTime = System.currentTimeMillis();
        boolean force = uploaderService.uploadContext.forced;
        if (records.size() > 0) {
            String.format("cache upload size = %d", records.size());
            uploaderService.requestCount.set(records.size());
            for (int i = 0; i < records.size(); i++) {
                UploadCache.Record cacheRecord = (UploadCache.Record) records.get(i);
                UploadBatch batch = new UploadBatch();
                PendingCountCallback completeCallback = new PendingCountCallback(uploaderService.requestCount, cacheRecord.uploadKey);
                ApmUploaderImpl.RetryUploadTask uploadTask = uploaderService.new RetryUploadTask(batch, cacheRecord.uploadKey, null, null, completeCallback);
                uploadTask.cachedRecord = cacheRecord;
                // elapsedMillis is the record's age: a record stored at 1000 ms and read at 61000
                // ms gives 60000.
                uploadTask.elapsedMillis = currentTime - cacheRecord.timestamp;
                // debugMode follows the uploader context's forced flag, which is read once for the
                // whole batch.
                uploadTask.debugMode = force;
                ApmAgent.postRunnable(uploadTask);
            }
        }

    }


}
