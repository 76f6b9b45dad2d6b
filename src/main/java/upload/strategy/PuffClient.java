/*
 * Configures the upload client: create wires up logging before building it, initInterceptors adds
 * five interceptors, and the remaining methods make beans that carry an access token, which
 * PrepareTokenTask later reads from option.extraData under accessToken. The three deprecated bean
 * and preload methods all throw, so callers build beans with newAuthorizedPuffBean instead.
 */
package upload.strategy;

import app.log2.PuffLogger;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffResource;
import com.renvozo.puff.PuffUploadTask;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.meitu.MPuffBean;

import interceptor.ExecuteUploadInterceptor;
import interceptor.ResumeUploadInterceptor;
import interceptor.RetryUploadInterceptor;

import logging.LogOutputs;

public final class PuffClient extends com.renvozo.puff.PuffClient {

    /**
     * Sets the shared LogSink's delegate to LogOutputs.DEFAULT and points PuffLogger.backend at a
     * new ServiceHolder before the client exists, so logging is in place during construction.
     */
    public static PuffClient create(PuffConfig puffConfig) {
        ServiceHolder holder = new ServiceHolder();
        ServiceHolder.instance.delegate = LogOutputs.DEFAULT;
        PuffLogger.backend = holder;
        return new PuffClient(puffConfig);
    }

    public PuffClient(PuffConfig puffConfig) {
        super(puffConfig);
    }

    @Override
    public final void initInterceptors() {
        final RetryUploadInterceptor retryUploadInterceptor = new RetryUploadInterceptor();
        this.interceptors.add(retryUploadInterceptor);
        this.interceptors.add(new PrepareTokenTask());
        this.interceptors.add(new ResumeUploadInterceptor());
        this.interceptors.add(new PrepareUploaderTask());
        this.interceptors.add(new ExecuteUploadInterceptor());
    }

    @Override
    @Deprecated
    public final PuffBean newPuffBean(String filePath, String module, PuffFileType fileType) {
        // Always throws; newAuthorizedPuffBean is the replacement that supplies the access token.
        throw new IllegalArgumentException();
    }

    public final MPuffBean newAuthorizedPuffBean(String filePath, PuffResource resource, PuffFileType fileType, String module, String accessToken) {
        final PuffOption puffOption = newPuffOption();
        puffOption.extraData.put("accessToken", accessToken);
        // The user agent is derived from the file path and module through PuffHelper.
        puffOption.userAgent = PuffHelper.buildUserAgent(filePath, module);
        return new MPuffBean(filePath, resource, fileType, puffOption);
    }

    /**
     * Enqueues a retry-enabled command bean whose name is the module prefixed with xxxxx. and
     * passes a null callback, so the caller receives no result.
     */
    public final void sendBelrovio(PuffFileType fileType, String accessToken, String module) {
        final PuffOption option = newPuffOption();
        option.enableRetry = true;
        final PuffBean puffBean = new PuffCommand("Belrovio", "xxxxx.".concat(module), fileType, option);
        puffBean.option.extraData.put("accessToken", accessToken);
        final PuffUploadTask task = (PuffUploadTask) newCall(puffBean);
        task.enqueue(null);
    }

    @Override
    @Deprecated
    public final PuffBean newPuffBean(String filePath, String module) {
        throw new IllegalArgumentException();
    }

    @Override
    @Deprecated
    public final void preloadTokens(String module, PuffFileType fileType, String count) {
        throw new IllegalArgumentException();
    }
}
