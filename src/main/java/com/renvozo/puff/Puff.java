/*
 * Declares the upload client API: static factories return a PuffClient, and calls are made from
 * PuffBean descriptions and queued through PuffCall.enqueue, with progress and results reported to
 * a PuffListener. Nested value types carry the error and the response with its status and JSON
 * body. They also carry a server's URLs, chunk sizes and retry count, and the upload token tied to
 * a server.
 */
package com.renvozo.puff;

import android.content.Context;
import android.text.TextUtils;

import cache.TokenCredentials;

import cache.FileCache;

import upload2.PuffFileMd5Config;

import interceptor.PuffInterceptor;

import java.util.HashMap;
import java.util.List;

import app.log2.PuffLogger;

import org.json.JSONObject;

import upload2.PuffStatistics;

public abstract class Puff {

    /**
     * Uses a default PuffConfig, and building it also saves the application context in
     * AppContextHolder.
     */
    public static Puff newPuff(Context context) {
        return new PuffClient(new PuffConfig.Builder(context).config);
    }

    /**
     * Uses the given config as it is.
     */
    public static Puff newPuff(PuffConfig puffConfig) {
        return new PuffClient(puffConfig);
    }

    public abstract PuffCall newCall(PuffBean puffBean);

    public abstract PuffBean newPuffBean(String module, String path);

    public abstract PuffBean newPuffBean(String module, String path, PuffFileType puffFileType);

    public abstract PuffOption newPuffOption();

    public abstract List<PuffInterceptor> copyInterceptors();

    public abstract void preloadTokens(String module, PuffFileType fileType, String mimeType);

    public abstract void cancelAll();

    public interface PuffCall {
        void enqueue(PuffListener puffListener);

        void cancel();
    }

    public interface PuffListener {

        void onProgress(String key, long progress, double percent);

        void onStarted(PuffBean puffBean);

        void onUploadRetryWhenFailed(int current);

        void onComplete(PuffResponse response, PuffStatistics statistics);

        void quicReportOnFailOver(PuffStatistics header);
    }

    public static final class PuffError {
        public String step;
        public String subStep;
        public String message;
        public int code;
        /**
         * Only the three-argument constructor sets this to true, while the no-argument one leaves
         * it false.
         */
        public boolean rescueMe;

        /**
         * Also logs a warning containing toString, so every error built this way is logged at
         * creation.
         */
        public PuffError(String step, String message, int code) {
            this.rescueMe = true;
            this.step = step;
            this.message = message;
            this.code = code;
            PuffLogger.warn("OnError " + this);
        }

        /**
         * Leaves all fields at their Java defaults: null strings, code 0 and rescueMe false.
         */
        public PuffError() {
        }

        @Override
        public String toString() {
            // An empty or null subStep prints as none.
            return "Error{" +
                    "step='" + step + '\'' +
                    ", sub_step='" + (TextUtils.isEmpty(subStep) ? "none" : subStep) + '\'' +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", rescueMe=" + rescueMe +
                    '}';
        }
    }


    public static final class PuffResponse {
        public final int statusCode;
        public final PuffError error;
        /**
         * Starts empty; the field is final, but the map itself can still be changed.
         */
        public final HashMap<String, List<String>> headers = new HashMap<>();
        public String requestId;
        public JSONObject body;

        /**
         * The status code is copied from the error's code, so an error built with the no-argument
         * PuffError reports status 0.
         */
        public PuffResponse(PuffError error) {
            this.error = error;
            statusCode = error.code;
        }

        public PuffResponse(int statusCode, JSONObject body) {
            this.statusCode = statusCode;
            this.body = body;
            this.error = null;
        }

        public boolean isSuccess() {
            // All three conditions must hold: status 200 or 201, no error, and a non-null body.
            // For example, a 201 response with a null body is not a success.
            return (statusCode == 200 || statusCode == 201 ) && error == null && body != null;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "statusCode=" + statusCode +
                    ", error=" + error +
                    ", requestId='" + requestId + '\'' +
                    ", response=" + body +
                    ", headers=" + headers +
                    '}';
        }
    }

    public static final class Server {
        public final String url;
        public final String quicUrl;
        public final String backupUrl;
        public final String name;
        public final String previewUrl;
        /**
         * 256 KiB, which is 262144 bytes.
         */
        public long chunkSize = 256 * 1024L;
        public long thresholdSize = 512 * 1024L;
        public long uploadOffset = 0;
        public String virtualHost;
        public boolean useVirtualHost;
        public boolean useHttps;
        /**
         * Computed once at construction from the initial thresholdSize, because field initializers
         * run in textual order: 524288 * 8 = 4194304 (4 MiB). Later changes to thresholdSize do
         * not update it.
         */
        public long maxChunkSize = thresholdSize * 8;
        public long connectTimeoutMillis = 5000;
        public long writeTimeoutMillis = 30000;
        public int retryCount = 4;
        /**
         * These are transient, so Java serialization skips them. serverUrls is only set by
         * initServerUrlStack.
         */
        public transient FileCache client;
        public transient PuffFileMd5Config dispatcher;
        public HashMap<String, String> headers;
        public transient PuffUrlDeque<String> serverUrls;
        public String region;

        public Server(String name, String quicUrl, String url, String backupUrl, String previewUrl) {
            this.name = name;
            this.quicUrl = quicUrl;
            this.url = url;
            this.backupUrl = backupUrl;
            this.previewUrl = previewUrl;
        }

        /**
         * Two named servers, and any non-positive maxChunkSize, get a fixed 4 MiB (4194304).
         * Otherwise maxChunkSize is returned, which is also 4194304 by default.
         */
        public long effectiveChunkSize() {
            if ("qiniu".equals(name)
                    || "mtyun".equals(name)
                    || maxChunkSize <= 0) {
                return 4L * 1024 * 1024;
            }
            return maxChunkSize;
        }

        /**
         * Rebuilds serverUrls from scratch with retryCount rounds of candidates. The parameter
         * shadows the retryCount field, and values below 1 are raised to 1.
         */
        public void initServerUrlStack(int retryCount, boolean forceQuic) {
            if (retryCount < 1) {
                retryCount = 1;
            }
            int valid;
            // Each round adds at most two URLs, because backupUrl is only added when fewer than
            // two were added. A capacity of retryCount * 2 is therefore enough.
            serverUrls = new PuffUrlDeque<>(retryCount * 2);
            for (int i = 0; i < retryCount; i++) {
                valid = 0;

                // quicUrl goes first in a round only when forceQuic is set and quicUrl is
                // non-empty.
                if (forceQuic && !TextUtils.isEmpty(quicUrl)) {
                    serverUrls.add(quicUrl);
                    valid++;
                }

                if (!TextUtils.isEmpty(url)) {
                    serverUrls.offer(url);
                    valid++;
                }

                // Example with retryCount 2 and all URLs set: forceQuic true gives quic, url,
                // quic, url, while forceQuic false gives url, backup, url, backup.
                if (valid < 2 && !TextUtils.isEmpty(backupUrl)) {
                    serverUrls.offer(backupUrl);
                }
            }

            PuffLogger.debug("init serverUrlStack " + retryCount + " " + serverUrls.size());
        }

        public int getRetryCount() {
            // Never below 1: a field value of 0 or less yields 1, and the default is 4.
            return Math.max(1, retryCount);
        }

        @Override
        public String toString() {
            return "Server{" +
                    "url='" + url + '\'' +
                    ", quicUrl='" + quicUrl + '\'' +
                    ", backupUrl='" + backupUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", chunkSize=" + chunkSize +
                    ", thresholdSize=" + thresholdSize +
                    ", useVirtualHost=" + useVirtualHost +
                    ", connectTimeoutMillis=" + connectTimeoutMillis +
                    ", writeTimeoutMillis=" + writeTimeoutMillis +
                    '}';
        }

        public boolean matchesQuicUrl(String url) {
            // Returns false when quicUrl is null, even if url is also null.
            return quicUrl != null && quicUrl.equals(url);
        }
    }

    public static final class Token {
        public String token;
        public String key;
        public String bucketName;
        public TokenCredentials credentials;
        public String accessUrl;
        public long expireTimeMillis;
        public Server server;
        /**
         * Flags and counters start at false and 0. quicEnabled is null until set, which gives it a
         * third, unset state.
         */
        public boolean refreshing = false;
        public int uploadCount = 0;
        public int failCount = 0;
        public Boolean quicEnabled = null;

        public Token() {
        }

        @Override
        public String toString() {
            // Only token, key, credentials, accessUrl, expiry and server are printed; bucketName
            // and the counters are left out.
            return "Token{" +
                    "token='" + token + '\'' +
                    ", key='" + key + '\'' +
                    ", credentials=" + credentials +
                    ", accessUrl=" + accessUrl +
                    ", expireTimeMillis=" + expireTimeMillis +
                    ", server=" + server +
                    '}';
        }
    }
}
