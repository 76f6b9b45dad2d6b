/*
 * Defines the abstract upload step shared by Puff uploaders, plus two static helpers used around
 * retries. NetworkWaiter blocks the calling thread while the device is offline. shouldRetry
 * decides whether a failed PuffResponse may be sent again to a backup server URL. Both are used by
 * subclasses after a failed attempt and before advancing the URL deque.
 */
package app.upload.puff;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffUrlDeque;

import app.log2.PuffLogger;
import app.upload2.UploaderImpl;
import app.upload4.PuffErrors;

import network.NetworkChecker;

import upload2.PuffStatistics;

public abstract class BaseUploader {

    /**
     * Implementations return the PuffResponse for one upload and may throw instead of returning an
     * error response.
     */
    public abstract Puff.PuffResponse upload(Puff.Server puffServer,
                                      final PuffConfig puffConfig,
                                      PuffBean puffBean,
                                      PuffStatistics statistics,
                                      Puff.Token token,
                                      UploaderImpl.CancelChecker cancelChecker,
                                      UploaderImpl.ProgressListener2 progressListener,
                                      Puff.PuffListener listener)
            throws Exception;

    /**
     * 无网络时等待网络恢复，最多等待 6 次、每次 500ms
     */
    public static final class NetworkWaiter implements PuffOption.Callback {
        @Override
        public final void onDone() {
            // Returns at once when already connected. Otherwise it returns on the first connected
            // check, or after the sixth sleep, about 3 s in the worst case. An interrupted sleep
            // is logged and the loop continues.
            if (!NetworkChecker.isConnected()) {
                for (int i = 0; i < 6; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (Throwable e) {
                        PuffLogger.warn(e);
                    }
                    if (NetworkChecker.isConnected()) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * 判断是否要立即重试，需要满足的条件：
     * <p>1、当前取消上传器不为空、且取消状态为未取消；
     * <p>2、状态码属于可重试的错误，且备用域名队列中仍有可用域名；
     * <p>3、存在 Cronet 时，Cronet 错误码只看备用域名队列中是否仍有可用域名
     *
     * @param response      请求返回值
     * @param cancelChecker 取消上传标志
     * @param serverUrls    备用域名队列
     * @return 如果可以重试上传则返回True，否则返回False
     */
    public static boolean shouldRetry(Puff.PuffResponse response,
                               UploaderImpl.CancelChecker cancelChecker,
                               PuffUrlDeque serverUrls) {
        // A null checker counts as cancelled, so no retry happens without one.
        if (cancelChecker == null || cancelChecker.task.cancelled) {
            return false;
        }
        int s = response.statusCode;
        // For example, 503 and 200 qualify while 579 does not. Every qualifying status still needs
        // a backup URL to be left.
        boolean res = PuffErrors.isNetworkError(s)
                || (s >= 500 && s < 600 && s != 579)
                || s == 996
                || s == 200
                || s == 403
                || s == 404
                || s == 406
                ;
        res = res && serverUrls.hasAvailableBackupUrl();

        // When the Cronet class is present, statuses strictly between -35000 and -30000, such as
        // -32000, are retried whenever a backup URL remains. This overrides the status list above.
        try {
            Class.forName("org.chromium.net.CronetEngine");
            if (s < -30000 && s > -35000) {
                res = serverUrls.hasAvailableBackupUrl();
            }
        } catch (Exception e) {
            // Without Cronet, Class.forName throws ClassNotFoundException, which lands here and
            // leaves res as computed from the status list.
            PuffLogger.debug("isShouldUploadRetry() find cronet class fail.");
        }

        return res;
    }

}
