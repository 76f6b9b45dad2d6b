/*
 * Per-uploader settings built from an Application and an UploadSession, with fields copied from
 * the session's optional UploadConfig.
 */
package app.apm.upload;

import android.app.Application;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class UploadContext {

    public UploadContext(Application application, BaseApmUploader.UploadSession session) {
        // A null application throws IllegalArgumentException. A null session config keeps the
        // field defaults.
        if (application == null) {
            throw new IllegalArgumentException("Application must not be null.");
        }
        this.application = application;
        UploadConfig config = session.config;
        if (config != null) {
            // Fields are copied under different names: filePath becomes appName, requestUrl
            // becomes deviceId, and maxRetry becomes retryCount.
            appName = config.filePath;
            deviceId = config.requestUrl;
            retryCount = config.maxRetry;
            traceTag = config.traceTag;
        }
        // forced mirrors session.started; CacheUploadTask reads it as the debug flag for its retry
        // tasks.
        this.forced = session.started;
    }

    public final Application application;
    public String uuid;
    public String gid;
    public String deviceId;
    public String appName;
    public String traceTag = null;
    public int retryCount = 0;
    public boolean forced = false;
    public ConcurrentHashMap<String, String> headers;
    public JSONObject extraData;
    public JSONObject strategyJson;
    public ConcurrentHashMap<String, String> strategyMap;
    public String info;

}
