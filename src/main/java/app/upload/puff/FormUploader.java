/*
 * Uploads a whole file or URI in one request through the shared UploadRequestBase. It may retry on
 * backup server URLs by calling itself again. doUpload builds an UploadSource from the bean's
 * headers, the token, extra params and a CRC32 of the content, then sends it to the URL at the top
 * of the server's deque. On failure it may wait for the network, report the failover, advance the
 * deque and recurse. A successful body gains accessUrl and key, and status 614 raises
 * FileExistsException. upload wraps doUpload and records its total time, retries included, in
 * statistics.
 */
package app.upload.puff;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.error.FileExistsException;

import app.log2.PuffLogger;
import app.upload2.UploaderImpl;
import app.upload4.PuffErrors;

import network.NetworkChecker;

import error.DeviceIdInfo;

import upload.client.UploadRequestBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import upload.strategy.ChecksumUtils;

import upload2.PuffFileUtils;
import upload2.PuffStatistics;

import org.json.JSONObject;

public final class FormUploader extends BaseUploader {

    public final UploadRequestBase client;

    public FormUploader(UploadRequestBase client) {
        this.client = client;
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
        long startTime = System.currentTimeMillis();
        Puff.PuffResponse response = doUpload(puffBean, statistics, token, cancelChecker, progressListener);
        statistics.addStepTime(new DeviceIdInfo("PuffFormUploader.upload() :【 " + (System.currentTimeMillis() - startTime) + " ,isSuccess:" + response.isSuccess() + " 】"));
        return response;
    }

    public final Puff.PuffResponse doUpload(final PuffBean puffBean,
                                       PuffStatistics statistics,
                                       Puff.Token token,
                                       UploaderImpl.CancelChecker cancelChecker,
                                       UploaderImpl.ProgressListener2 progressListener)
            throws Exception {
        PuffOption opt = puffBean.option;
        File file = null;
        Uri uri = puffBean.uri;
        byte[] data = null;
        // A URI takes precedence. Its bytes are read into memory and file stays null; otherwise
        // the path is used as a File.
        if (uri != null) {
            data = PuffFileUtils.readUriBytes(puffBean);
        } else {
            file = new File(puffBean.filePath);
        }
        String key4File = puffBean.resource.getFileName();

        UploadRequestBase.UploadSource source = new UploadRequestBase.UploadSource(file, data);
        source.statistics = statistics;
        source.headers.putAll(opt.headers);
        if (!TextUtils.isEmpty(token.key)) {
            source.params.put("key", token.key);
            source.key = token.key;
        }
        // This overwrites any token.key set above, so source.key always ends as the resource file
        // name. token.key survives only in the "key" form parameter.
        source.key = key4File;
        source.params.put("token", token.token);
        // Extra params go in last, so an extra named "token" or "key" replaces the values set
        // above.
        source.params.putAll(opt.extraParams);
        // crc stays 0 whenever the checksum cannot be computed.
        long crc = 0;
        try {
            if (uri != null) {
                crc = ChecksumUtils.crc32(uri);
            } else if (file != null) {
                // The file is streamed through a 64 KiB buffer, so large files are never loaded
                // whole for the checksum.
                FileInputStream stream = new FileInputStream(file);
                byte[] buffer = new byte[65536];
                CRC32 checksum = new CRC32();
                try {
                    while (true) {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        checksum.update(buffer, 0, read);
                    }
                } catch (Exception e) {
                    // A read error is only printed, and the checksum of the bytes read so far is
                    // still used.
                    e.printStackTrace();
                } finally {
                    stream.close();
                }
                crc = checksum.getValue();
            }
        } catch (IOException e) {
            // Opening failures, such as a missing file, are logged and the upload proceeds with
            // crc 0.
            PuffLogger.warn(e);
        }
        // Sent as an unsigned decimal string; for example, a value of 0xFFFFFFFF becomes
        // "4294967295".
        source.params.put("crc32", String.valueOf(crc));
        source.contentType = "application/octet-stream";
        if (TextUtils.isEmpty("application/octet-stream")) {
            source.contentType = "application/octet-stream";
        }
        Puff.Server puff = token.server;
        final String serverUrl = puff.serverUrls.peekServerUrl();
        // Each attempt, including each recursive retry, appends the URL it tried.
        statistics.domainList.add(serverUrl);
        boolean quicUrl = puff.matchesQuicUrl(serverUrl);
        Puff.PuffResponse response = client.upload(serverUrl, source, quicUrl, cancelChecker, progressListener);

        // A retry is only considered while the deque still holds a backup URL.
        if (!response.isSuccess() && puff.serverUrls.hasAvailableBackupUrl()) {
            PuffOption retryOption = puffBean.option;
            boolean networkReady = true;
            // 网络错误且当前无网络时，先等待网络恢复
            if (PuffErrors.isNetworkError(response.statusCode) && !NetworkChecker.isConnected()) {
                // The wait happens only for a network error while offline. It uses the option's
                // callback if set, otherwise a NetworkWaiter. networkReady is re-read afterwards,
                // so a retry is skipped if the network is still down.
                PuffOption.Callback networkCallback = retryOption.config;
                (networkCallback == null ? new NetworkWaiter() : networkCallback).onDone();
                networkReady = NetworkChecker.isConnected();
            }
            // shouldRetry also checks cancellation and the status code before any retry is made.
            if (networkReady && shouldRetry(response, cancelChecker, token.server.serverUrls)) {
                long start = System.currentTimeMillis();
                boolean quic = token.server.matchesQuicUrl(serverUrl);
                // The failover is reported on statistics.copy(), and quicFailOver is then cleared
                // on the live statistics before the next attempt.
                statistics.copy().reportQuicFailOver(quic, response, token.server.name);
                statistics.addStepTime(new DeviceIdInfo("PuffFormUploader.reportQuicFail() :【 " + (System.currentTimeMillis() - start) + " 】"));
                statistics.quicFailOver = false;
                // The deque advances before recursing, so the nested doUpload peeks the backup
                // URL.
                token.server.serverUrls.nextServerUrl();
                PuffLogger.debug("execute stage puffFormUploader retry" +
                        ", backupCount= " + token.server.serverUrls.size());
                // Each nested call can retry again, so retries continue until one succeeds,
                // shouldRetry refuses, or no backup URL remains.
                response = doUpload(puffBean, statistics, token, cancelChecker, progressListener);
                statistics.addStepTime(new DeviceIdInfo("PuffFormUploader.retryUpload() :【 " + (System.currentTimeMillis() - start) + " ,isSuccess:" + response.isSuccess() + " 】"));
            }
        }
        // accessUrl and key from the token are added only to a successful response that has a JSON
        // body.
        if (response.isSuccess()) {
            JSONObject body = response.body;
            if (body != null) {
                body.put("accessUrl", token.accessUrl);
                response.body.put("key", token.key);
            }
        }
        // Checked after all retries, on the final response only, whether or not isSuccess holds.
        if (response.statusCode == 614) {
            throw new FileExistsException();
        }
        return response;
    }


}
