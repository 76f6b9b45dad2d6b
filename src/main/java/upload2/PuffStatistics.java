/*
 * Holds the measurements and outcome of one upload, filled in by the upload code as it proceeds
 * and read back as JSON for reporting or as a string for logs. The steps and stepTimes lists are
 * each guarded by locking on the list itself, so adders and the JSON writers never interleave on
 * one list, while copy and reportQuicFailOver lock on the object. updateResult and
 * recordClientError turn a Puff.PuffResponse into a numeric result and a compact error code
 * string. reportQuicFailOver fires the wrapCallback at most once per object when a QUIC attempt
 * fails over.
 */
package upload2;

import android.text.TextUtils;

import app.log2.PuffLogger;

import com.renvozo.puff.Puff;

import error.DeviceIdInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class PuffStatistics implements Cloneable {
    /**
     * -1 marks a duration not yet measured; 0 in the start and end times marks an unset timestamp.
     */
    public long uploadTimeMillis = -1;
    public long uploadStartTimeMillis = 0;
    public long uploadEndTimeMillis = 0;
    public int mode = -1;
    public String fileType;
    public long fileSize = -1;
    public String fileKey = "";
    public long bytesWritten = 0;
    public long chunkSize = -1;
    public final ArrayList<String> domainList = new ArrayList<>();
    public int httpCode;
    public final ArrayList<String> cdnAddressList = new ArrayList<>();
    public long tokenStartTimeMillis = 0;
    public long tokenEndTimeMillis = 0;
    public long tokenExpireTimemillis = 0;
    public String module;
    public String bizType;
    /**
     * Stays -1 until some upload progress is known; updateResult relies on a negative value to
     * treat a "cancelled" upload error as a user cancel.
     */
    public volatile long uploadedSize = -1;
    public final ArrayList<String> clientErrorCodeList = new ArrayList<>();
    /**
     * 1 means finished without error or body; updateResult sets 0 for success and -1, -2 or -3 for
     * failures.
     */
    public int result = 1;
    public boolean isQuic = false;
    public boolean quicFailOver = false;
    /**
     * Set once by reportQuicFailOver and never reset here, which limits the failover report to a
     * single call per object.
     */
    public volatile boolean hasReportQuicFail = false;
    public AtomicInteger failOverCount = new AtomicInteger();
    public Puff.PuffListener wrapCallback;
    public String region;
    public String[] quicLog;

    public boolean isNewMd5 = true;
    public final ArrayList<DeviceIdInfo> steps = new ArrayList<>();
    public final ArrayList<DeviceIdInfo> stepTimes = new ArrayList<>();
    public int retryCount;
    public String errorMessage;
    public String uploadUrl;

    public PuffStatistics() {
    }

    public final void addStep(DeviceIdInfo deviceIdInfo) {
        synchronized (steps) { // 确保线程安全
            steps.add(deviceIdInfo);
        }
    }

    public final void addStepTime(DeviceIdInfo deviceIdInfo) {
        synchronized (stepTimes) { // 确保线程安全
            stepTimes.add(deviceIdInfo);
        }
    }

    /**
     * Lazily stamps the end time on the first read while it is still 0, so later calls return that
     * same first value.
     */
    public final long getUploadEndTimeMillis() {
        if (uploadEndTimeMillis == 0) {
            uploadEndTimeMillis = System.currentTimeMillis();
        }
        return uploadEndTimeMillis;
    }

    /**
     * Object.clone gives a shallow copy, so the copy shares the final lists and the failOverCount
     * counter with this object. The fallback branch runs only if cloning yields nothing; it copies
     * a subset of fields and, through getUploadEndTimeMillis, also stamps this object's end time
     * as a side effect.
     */
    public final synchronized PuffStatistics copy() {
        PuffStatistics copyTo = null;
        try {
            copyTo = (PuffStatistics) super.clone();
        } catch (CloneNotSupportedException ex) {
        } finally {
            if (copyTo == null || copyTo == this) {
                copyTo = new PuffStatistics();
                copyTo.tokenStartTimeMillis = this.tokenStartTimeMillis;
                copyTo.tokenEndTimeMillis = getUploadEndTimeMillis();
                copyTo.tokenExpireTimemillis = this.tokenExpireTimemillis;
                copyTo.mode = this.mode;
                copyTo.fileType = this.fileType;
                copyTo.fileSize = this.fileSize;
                copyTo.fileKey = this.fileKey;
                copyTo.module = this.module;
                copyTo.bizType = this.bizType;
                copyTo.retryCount = this.retryCount;
                copyTo.failOverCount = this.failOverCount;
                copyTo.wrapCallback = this.wrapCallback;
                copyTo.region = this.region;
                copyTo.isQuic = this.isQuic;
                copyTo.isNewMd5 = this.isNewMd5;
                copyTo.uploadStartTimeMillis = this.uploadStartTimeMillis;
                copyTo.hasReportQuicFail = this.hasReportQuicFail;
                copyTo.uploadEndTimeMillis = getUploadEndTimeMillis();
            }
        }
        return copyTo;
    }

    /**
     * The upload's record as the APM report sends it: what was uploaded, how it went, and its
     * steps.
     */
    public final JSONObject toJson() {
        // Android's JSONObject.put removes the key for a null value, so error_message, upload_url,
        // module and file_type are left out when unset. Steps are written after the try so their
        // output does not depend on the fields above succeeding.
        JSONObject json = new JSONObject();
        try {
            json.put("module", module);
            json.put("file_type", fileType);
            json.put("file_size", fileSize);
            json.put("mode", mode);
            json.put("result", result);
            json.put("http_code", httpCode);
            json.put("retry_count", retryCount);
            json.put("start_time", uploadStartTimeMillis);
            json.put("end_time", uploadEndTimeMillis);
            json.put("error_message", errorMessage);
            json.put("upload_url", uploadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        putSteps(json);
        putStepTimes(json);
        return json;
    }

    /**
     * Joins each step's value with "->", for example values A, B, C give "A->B->C". Null entries
     * are skipped, but the separator depends on the index, so [A, null] gives "A->". Holds the
     * same lock as addStep so the list is not changed while being read.
     */
    public final void putSteps(JSONObject options) {
        synchronized (steps) {
            try {

                StringBuilder logs = new StringBuilder();
                for (int a = 0; a < steps.size(); a++) {
                    DeviceIdInfo d = steps.get(a);
                    if (d != null) {
                        logs.append(d.value);
                        if (a != steps.size() - 1) {//不是最后一个
                            logs.append("->");
                        }
                    }
                }
                options.put("steps", logs.toString());
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Same joining rules as putSteps, under the stepTimes lock and written under the key
     * "stepTime".
     */
    public final void putStepTimes(JSONObject options) {
        synchronized (stepTimes) {
            try {
                StringBuilder logs = new StringBuilder();
                for (int a = 0; a < stepTimes.size(); a++) {
                    DeviceIdInfo d = stepTimes.get(a);
                    if (d != null) {
                        logs.append(d.value);
                        if (a != (stepTimes.size() - 1)) {//不是最后一个
                            logs.append("->");
                        }
                    }
                }
                options.put("stepTime", logs.toString());
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Acts only for a QUIC upload with a callback and only the first time, marking the flag before
     * anything else. The result and error code are recorded from the failing response, and
     * errorMessage is set just for the duration of the callback and then cleared, so the failed
     * QUIC attempt's message does not leak into the final report.
     */
    public final synchronized void reportQuicFailOver(boolean useQuicUrl, Puff.PuffResponse puffResponse, String puffStrategy) {
        PuffLogger.debugFormat("statics for quicReportOnFailOver, useQuicUrl = %b  , hasReportQuicFail = %b , mWrapCallback is null? %b "
                , useQuicUrl, hasReportQuicFail, (wrapCallback == null));
        if (!hasReportQuicFail && useQuicUrl && wrapCallback != null) {
            hasReportQuicFail = true;
            quicFailOver = true;
            failOverCount.incrementAndGet();
            updateResult(puffResponse);
            recordClientError(puffResponse, puffStrategy);
            if (puffResponse.error != null) {
                errorMessage = puffResponse.error.message;
            }
            wrapCallback.quicReportOnFailOver(this);
            errorMessage = null;
        }
    }

    /**
     * 记录错误code
     */
    public final void recordClientError(Puff.PuffResponse response, String strategy) {
        // Appends one code per failed response: "t:" for the token step; for the upload step
        // "gcs:" plus an optional "subStep:" under gcs, "s3:" under oss or hw-s3, else "qn:";
        // other steps use "s3:" or "qn:" by strategy. For example step "upload", strategy "gcs",
        // subStep "init", code 403 gives "gcs:init:403".
        if (response != null) {
            Puff.PuffError error = response.error;
            Puff.PuffError e = response.error;
            if (error != null) {
                StringBuilder clientError = new StringBuilder();
                if ("token".equals(e.step)) {
                    clientError.append("t:");
                } else {
                    boolean isS3Upload = "oss".equals(strategy) || "hw-s3".equals(strategy);
                    if ("upload".equals(e.step)) {
                        if ("gcs".equals(strategy)) {
                            clientError.append("gcs:");
                            if (!TextUtils.isEmpty(e.subStep)) {
                                clientError.append(e.subStep).append(":");
                            }
                        } else if (isS3Upload) {
                            clientError.append("s3:");
                        } else {
                            clientError.append("qn:");
                        }
                    } else if (isS3Upload) {
                        clientError.append("s3:");
                    } else {
                        clientError.append("qn:");
                    }
                }

                clientError.append(e.code);
                clientErrorCodeList.add(clientError.toString());
            }
        }
    }

    /**
     * 处理结果
     */
    public final void updateResult(Puff.PuffResponse response) {
        // Always records the status code, then maps the outcome: no error with a body gives 0, no
        // error without a body gives 1, a token error -1, userCancel -3, and any other step -2. A
        // -2 whose message contains "cancelled" while uploadedSize is still negative becomes -3,
        // for example an upload error "request cancelled" before any progress.
        if (response != null) {
            httpCode = response.statusCode;
            if (response.error == null && response.body != null) {
                result = 0;
                return;
            } else if (response.error == null) {
                result = 1;
                return;
            }

            if ("token".equals(response.error.step)) {
                result = -1;
            } else if ("upload".equals(response.error.step)) {
                result = -2;
            } else if ("pullCall".equals(response.error.step)) {
                result = -2;
            } else if ("userCancel".equals(response.error.step)) {
                result = -3;
            } else {
                result = -2;
            }
            String message = response.error.message;
            if (!TextUtils.isEmpty(message) && uploadedSize < 0 && message.contains("cancelled") && result == -2) {
                result = -3;
            }
        }
    }

    @Override
    public final String toString() {
        // Joins quicLog entries with commas, for example ["a", "b"] gives "a,b"; a null array
        // prints as empty brackets.
        StringBuilder quicLogStr = new StringBuilder();
        if (this.quicLog != null) {
            for (int i = 0; i < this.quicLog.length; i++) {
                quicLogStr.append(this.quicLog[i]);
                if (i < quicLog.length - 1) {
                    quicLogStr.append(",");
                }
            }
        }
        return "PuffStatics{" +
                "uploadTimeMillis=" + uploadTimeMillis +
                ", uploadStartTimeMillis=" + uploadStartTimeMillis +
                ", uploadEndTimeMillis=" + uploadEndTimeMillis +
                ", mode=" + mode +
                ", fileType='" + fileType + '\'' +
                ", fileSize=" + fileSize +
                ", fileKey='" + fileKey + '\'' +
                ", bytesWritten=" + bytesWritten +
                ", chunkSize=" + chunkSize +
                ", domainList=" + domainList +
                ", httpCode=" + httpCode +
                ", cdnAddressList=" + cdnAddressList +
                ", tokenStartTimeMillis=" + tokenStartTimeMillis +
                ", tokenEndTimeMillis=" + tokenEndTimeMillis +
                ", tokenExpireTimemillis=" + tokenExpireTimemillis +
                ", module='" + module + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", clientErrorCodeList=" + clientErrorCodeList +
                ", result=" + result +
                ", isQuic=" + isQuic +
                ", strategy=" + 0 +
                ", isNewMd5=" + isNewMd5 +
                ", quicFailOver=" + quicFailOver +
                ", failOverCount=" + failOverCount +
                ", quic_log=[" + quicLogStr.toString() + "]" +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
