package com.renvozo.library.optimus.apm.File;

import com.renvozo.library.dns.OaidProvider;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;

import app.apm.upload.Defaults;

import java.util.ArrayList;
import java.util.List;

import upload2.PuffStatistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for one file's upload. Each onComplete call counts the task's latch down exactly once,
 * on success or failure.
 */
public final class UploadCallback implements Puff.PuffListener {
    public final List failures;
    public final String filePath;
    public final UploadTask task;

    public UploadCallback(UploadTask uploadTask, String str, UploadResultCache uploadResultCache, ArrayList arrayList, String str2) {
        this.task = uploadTask;
        this.filePath = str;
        this.failures = arrayList;
    }

    @Override
    public final void onStarted(PuffBean puffBean) {
    }

    @Override
    public final void onProgress(String key, long bytes, double progress) {
    }

    @Override
    public final void quicReportOnFailOver(PuffStatistics puffStatistics) {
    }

    @Override
    public final void onUploadRetryWhenFailed(int retryCount) {
    }

    @Override
    public final void onComplete(Puff.PuffResponse puffResponse, PuffStatistics puffStatistics) {
        if (puffResponse != null && puffResponse.isSuccess()) {
            JSONObject jSONObject = puffResponse.body;
            UploadTask uploadTask = this.task;
            String str = this.filePath;
            int defaultValue = Defaults.DEFAULT_VALUE;
            // The result list is created on the first success.
            if (uploadTask.jsonResults == null) {
                uploadTask.jsonResults = new ArrayList<>();
            }
            // A JSON error drops this result, but the latch is still counted down.
            try {
                jSONObject.put("fpath", str);
                jSONObject.put("org_collect", 1);
                uploadTask.jsonResults.add(jSONObject);
            } catch (JSONException e) {
            }
            // Returns early so the failure handling and the second countdown below are skipped.
            uploadTask.latch.countDown();
            return;
        } else if (puffResponse != null && puffResponse.error != null) {
            List list = this.failures;
            puffResponse.error.toString();
            list.add(new OaidProvider());
        } else {
            this.failures.add(new OaidProvider());
        }
        UploadTask uploadTask = this.task;
        int defaultValue = Defaults.DEFAULT_VALUE;
        uploadTask.latch.countDown();
    }
}
