/*
 * Upload engine built on DefaultUploader. execute must run first: it creates the DefaultUploader
 * for the server and config and stores both in fields. upload then sends the task's bean with a
 * CancelChecker and a ProgressListener2 that read the task's state. While bytes are written,
 * progress is capped at 95%; it reaches 100% only after a successful response. The elapsed time
 * and status code go into the task statistics when there are any.
 */
package app.upload2;

import app.upload.puff.DefaultUploader;
import app.log2.PuffLogger;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffUploadTask;
import error.DeviceIdInfo;
import upload.client.UploadRequestBase;
import upload.client.UploadRequestBase.CancelSignal;
import upload.client.UploadRequestBase.UploadProgressListener;
import upload2.PuffStatistics;

import java.lang.reflect.Field;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public final class UploaderImpl implements UploadEngine {
    public DefaultUploader client;
    public Puff.Server listener;

    /**
     * Reports cancellation by reading the task's cancelled flag each time the uploader asks.
     */
    public static final class CancelChecker implements CancelSignal {
        public PuffUploadTask task;

        @Override
        public boolean isCancelled() {
            return this.task.cancelled;
        }
    }

    /**
     * Converts bytes written into a progress fraction and an uploaded size for the task callback,
     * and records bytesWritten in the task statistics.
     */
    public static final class ProgressListener2 implements UploadProgressListener {
        public PuffUploadTask task;

        @Override
        public void onWrite(long bytesWritten) {
            PuffBean bean = this.task.bean;
            long fileSize = bean.fileSize;
            double min;
            synchronized (bean) {
                long currentFileSize = bean.fileSize;
                // The ratio uses a fresh read of fileSize taken under the bean's lock. A zero size
                // gives 0 rather than dividing by zero.
                min = currentFileSize == 0 ? 0.0d : Math.min((double) bytesWritten / currentFileSize, 100.0d);
            }
            // If the locked ratio is 0 but the size read before the lock was positive, that
            // earlier size is used. Example: 500 of 1000 bytes gives 0.5.
            double d = fileSize > 0 && min == 0.0d && bytesWritten > 0 ? (double) bytesWritten / fileSize : min;
            // Never report completion before the response arrives
            if (d >= 0.95d) {
                d = 0.95d;
            }
            // The uploaded size is clamped to a known file size, so 1200 bytes written of 1000
            // reports 1000.
            long uploadedSize = (fileSize <= 0 || bytesWritten < fileSize) ? bytesWritten : fileSize;
            PuffStatistics statistics = this.task.statistics;
            statistics.bytesWritten = bytesWritten;
            Puff.Token serverHelper = this.task.getCurrentServer();
            // The statistics are updated even without a callback or server token; only the
            // notification is skipped.
            if (this.task.callback == null || serverHelper == null) {
                return;
            }
            // The fraction is sent as a percentage, so 0.5 becomes 50.0.
            this.task.callback.onProgress(serverHelper.key, uploadedSize, d * 100.0d);
            PuffLogger.debug("ProgressCallback.onWrite() call --> bytesWritten = " + bytesWritten + ", uploadedSize = " + uploadedSize + ", statics.uploadedSize = " + statistics.uploadedSize + ", fileSize = " + statistics.fileSize + ", progress = " + d);
        }
    }

    @Override
    public Puff.PuffResponse upload(PuffUploadTask task) throws Exception {
        long startTime = System.currentTimeMillis();
        PuffStatistics statistics = task.statistics;
        Puff.Token serverHelper = task.getCurrentServer();
        if (statistics != null) {
            statistics.tokenExpireTimemillis = serverHelper.expireTimeMillis;
        }
        PuffOption puffOption = task.bean.option;
        HashMap<String, String> map = puffOption.headers;
        // The option's user agent is added only when no User-Agent header is present, so a header
        // set by the caller wins. This changes the option's own header map.
        if (!map.containsKey("User-Agent")) {
            map.put("User-Agent", puffOption.userAgent);
        }
        // These fields are set by execute; before execute runs they are null.
        DefaultUploader defaultUploader = this.client;
        Puff.Server server = this.listener;
        // The config is null when the task has no manager.
        PuffConfig puffConfig = task.manager != null ? task.manager.config : null;
        PuffBean bean = task.bean;
        PuffStatistics uploadStatistics = task.statistics;
        CancelChecker cancelChecker = new CancelChecker();
        cancelChecker.task = task;

        ProgressListener2 progressListener = new ProgressListener2();
        progressListener.task = task;

        Puff.PuffResponse puffResponse = defaultUploader.upload(server, puffConfig, bean, uploadStatistics, serverHelper, cancelChecker, progressListener, task.callback);
        // On success the callback gets a final report of 100% with the full file size, after the
        // 95% cap used during writing.
        if (puffResponse != null && puffResponse.isSuccess() && task.callback != null) {
            PuffBean bean2 = task.bean;
            task.callback.onProgress(serverHelper.key, bean2.fileSize, 100.0d);
        }
        if (statistics != null) {
            Object defaultIfEmpty;
            // A missing response is recorded as the text null in place of a status code.
            if (puffResponse != null) {
                defaultIfEmpty = Integer.valueOf(puffResponse.statusCode);
            } else {
                defaultIfEmpty = "null";
            }
            statistics.addStepTime(new DeviceIdInfo("MeituUploader2.startUpload() :\u3010 " + (System.currentTimeMillis() - startTime) + " ,statusCode:" + defaultIfEmpty + " \u3011"));
        }
        return puffResponse;
    }

    @Override
    public void execute(PuffUploadTask task, Puff.Server server, PuffConfig puffConfig, UploadCallback uploadCallback) throws Exception {
        // Each call replaces any earlier DefaultUploader and server.
        DefaultUploader defaultUploader = new DefaultUploader(server, puffConfig);
        this.client = defaultUploader;
        this.listener = server;
        // The flag is set only when a callback is passed and the uploader has an HTTP client.
        if (uploadCallback != null) {
            UploadRequestBase httpUpload = defaultUploader.client;
            if (httpUpload != null && httpUpload.httpClient != null) {
                // Set the client's hidden flag so it skips the Hubble timeout
                try {
                    Field declaredField = OkHttpClient.class.getDeclaredField("ignoreHubbleTimeout");
                    declaredField.setAccessible(true);
                    declaredField.setBoolean(httpUpload.httpClient, true);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }
}
