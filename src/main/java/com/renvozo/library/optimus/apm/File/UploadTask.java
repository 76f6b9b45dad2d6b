package com.renvozo.library.optimus.apm.File;

import com.renvozo.puff.PuffFileType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Shared state for one batch upload. The latch is volatile so a value written on one thread is
 * seen by the callback threads.
 */
public final class UploadTask {
    public static final PuffFileType LOG_FILE_TYPE = new PuffFileType("logApm", "log");
    public static final PuffFileType ZIP_FILE_TYPE = new PuffFileType("logApm", "zip");
    public ArrayList<JSONObject> jsonResults;
    public volatile CountDownLatch latch;

    public final List<FileEntry> files;

    public final String name;

    public UploadTask(List<FileEntry> list, String str) {
        this.files = list;
        this.name = str;
    }
}
