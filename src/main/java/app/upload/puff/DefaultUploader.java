/*
 * Validates an upload request, then hands it to a concrete uploader chosen by file size. A token
 * counts as valid when it has three colon-separated parts and the third decodes as URL-safe Base64
 * to JSON with a non-empty scope and a nonzero deadline. A resource that is not ready, an invalid
 * token, or an empty local file each return an error response (-4, -5, -6) without uploading.
 * Files up to the server threshold share one lazily created FormUploader. Larger files get a fresh
 * ParallelUploader.
 */
package app.upload.puff;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import app.log2.PuffLogger;
import app.upload.ParallelUploader;
import app.upload2.UploaderImpl;

import upload.client.UploadRequestBase;

import java.io.File;

import upload2.PuffStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultUploader extends BaseUploader {

    public final UploadRequestBase client;
    public final Puff.Server puff;
    /**
     * volatile makes the double-checked lazy creation below publish a fully built FormUploader to
     * other threads.
     */
    public volatile FormUploader formUploader;

    public DefaultUploader(Puff.Server puff, PuffConfig puffConfig) {
        this.puff = puff;
        // One request client is shared by the FormUploader and by every ParallelUploader this
        // instance creates.
        client = new UploadRequestBase(puff, puffConfig.enableResume, puffConfig.readTimeoutMillis);
        PuffLogger.debugFormat("init Puff uploader with : %s, enableQuic = %b",
                puff, puffConfig.enableResume);
    }

    @Override
    public final Puff.PuffResponse upload(Puff.Server puffServer,
                                    final PuffConfig puffConfig,
                                    PuffBean puffBean,
                                    PuffStatistics statistics,
                                    Puff.Token token,
                                    UploaderImpl.CancelChecker cancelChecker,
                                    UploaderImpl.ProgressListener2 progressListener,
                                    Puff.PuffListener listener)
            throws Exception {

        //检测token格式
        UploadToken uploadToken = UploadToken.EMPTY;
        String uploadTokenStr = token.token;
        String[] strs = null;
        // A null token string makes split throw; that is swallowed, strs stays null, and the
        // request fails with -5.
        try {
            strs = uploadTokenStr.split(":");
        } catch (Exception e) {
        }
        if (strs != null && strs.length == 3) {
            byte[] policyBytes = Base64.decode(strs[2], Base64.URL_SAFE | Base64.NO_WRAP);
            JSONObject policy = null;
            try {
                policy = new JSONObject(new String(policyBytes));
            } catch (JSONException e) {
            }
            if (policy != null) {
                String scope = policy.optString("scope");
                int deadline = policy.optInt("deadline");
                String returnUrl = policy.optString("returnUrl");
                String encodedSign = strs[0];
                // optString gives "" and optInt gives 0 for missing keys, so both keys must be
                // present. For example, {"scope":"a","deadline":0} stays EMPTY.
                if (!scope.equals("") && deadline != 0) {
                    uploadToken = new UploadToken(uploadTokenStr);
                }
            }
        }

        long fileSize = puffBean.fileSize;
        //校验文件是否存在
        String badRequestMsg = null;
        // Resource readiness is checked first, so the first failing check decides the error code.
        if (!puffBean.resource.isReady()) {
            badRequestMsg = "file dose not exist or uri is not valid!";
        }

        File file = null;
        String filePath = puffBean.filePath;
        // A File exists only for path-based beans, so the zero-length check below never applies to
        // URI-only beans.
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }
        Puff.PuffError error = null;
        Puff.PuffResponse response = null;
        if (badRequestMsg != null) {
            error = new Puff.PuffError("upload", badRequestMsg, -4);
            response = new Puff.PuffResponse(error);
        } else if (uploadToken == UploadToken.EMPTY) {
            // Comparison is by identity; only the constructor call after the policy check yields
            // an instance other than EMPTY.
            error = new Puff.PuffError("upload", "invalid token", -5);
            response = new Puff.PuffResponse(error);
        } else if (file != null && file.length() == 0) {
            // This check is reached only after the resource passed its readiness check.
            error = new Puff.PuffError("localError", new StringBuilder()
                    .append("file or data size is zero")
                    .append("; path:").append(file.getAbsolutePath())
                    .append(" canread: ").append(file.canRead()).toString(), -6);
            response = new Puff.PuffResponse(error);
        }
        if (response != null) {
            PuffLogger.debug("we find invalid argument when submit upload task!");
            return response;
        }

        BaseUploader uploader;
        // The threshold is inclusive. With a threshold of 4 MB, a file of exactly 4 MB takes the
        // form path.
        if (fileSize <= this.puff.thresholdSize) {
            token.server.initServerUrlStack(1, puffConfig != null && puffConfig.enableResume);
            // Double-checked locking creates at most one FormUploader, which every small upload
            // then reuses.
            if (formUploader == null) {
                synchronized (this) {
                    if (formUploader == null) {
                        formUploader = new FormUploader(client);
                    }
                }
            }
            uploader = formUploader;
        } else {
            token.server.initServerUrlStack(puffServer.getRetryCount(), puffConfig != null && puffConfig.enableResume);
            // Unlike the form path, a new ParallelUploader is built on every call and is not
            // cached.
            uploader = new ParallelUploader(this.puff, client, puffConfig);
        }
        // This must follow initServerUrlStack, because it inspects the URL now at the top of the
        // stack.
        boolean quic = token.server.matchesQuicUrl(token.server.serverUrls.peekServerUrl());
        statistics.isQuic = quic;
        statistics.isNewMd5 = PuffConfig.debugEnabled;
        // Passes the constructor's server, not the puffServer argument, to the chosen uploader.
        return uploader.upload(this.puff, puffConfig, puffBean, statistics, token, cancelChecker, progressListener, listener);
    }

}
