/*
 * Uploads a file or media resource as fixed-size blocks in parallel on a pooled executor, and
 * resumes from block rows kept in the SQLite Block table when an earlier attempt left any. upload
 * builds an UploadContext and then takes one of two paths: it reloads the history records, or it
 * computes the block count and calls createBlocks, which inserts one row per block and submits a
 * ContextChecker task for it. checkUploadResult then polls successCount until it matches the block
 * count, confirms in the database that every block is marked uploaded, and runs the MkFileCommand
 * stage chain. The block tasks share successCount, results, records and cancelled with this
 * uploader, and the executor is handed back to ThreadPoolManager however upload ends.
 */
package app.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffResource;
import com.renvozo.puff.error.FileExistsException;
import com.renvozo.puff.error.FileSizeException;

import app.AppContextHolder;
import app.upload.puff.BaseUploader;
import app.records.BlockRecord;
import cache.FileCache;
import core.LogTaskPool;
import upload2.PuffStatistics;
import core.ThreadPoolManager;
import app.db.DatabaseManager;
import error.DeviceIdInfo;
import app.upload2.UploaderImpl;
import app.log2.PuffLogger;
import upload.client.UploadRequestBase;
import app.upload3.BlockRecordStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class ParallelUploader extends BaseUploader {

    /**
     * Server settings fixed at construction. Inside upload, a parameter of the same name hides
     * this field, but the chunk-size computation and createBlocks read this field.
     */
    public final Puff.Server config;
    /**
     * Passed to every NotificationLoader and to MkFileCommand, so all blocks read from the same
     * request.
     */
    public final UploadRequestBase fileReader;
    /**
     * Filled by upload from history or by createBlocks for a new task, and cleared in upload's
     * finally block.
     */
    public ArrayList<BlockRecord> records;
    /**
     * Size of a short last block; 0 when the file splits evenly. createBlocks uses it to shrink
     * the final block.
     */
    public long remainsSize = 0;
    /**
     * Volatile so that a write from another thread reaches the polling loop in checkUploadResult
     * and the finally block in upload. It is reset to false at the end of every upload.
     */
    public volatile boolean cancelled;
    /**
     * Both the size requested from ThreadPoolManager and the count passed back on release, so the
     * two calls match.
     */
    public final int threadCount;
    /**
     * Finished-block counter that checkUploadResult waits on. upload adds one for each history
     * block already marked uploaded.
     */
    public final AtomicInteger successCount = new AtomicInteger(0);
    /**
     * Block responses; when the database check fails, checkUploadResult returns the most recently
     * pushed one.
     */
    public final Stack<Puff.PuffResponse> results = new Stack<>();

    /**
     * threadCount comes from the retry count, is forced to 1 when resume is enabled, and is
     * clamped to at least 1. For example, a retry count of 0 gives 1 thread, and a retry count of
     * 3 without resume gives 3.
     */
    public ParallelUploader(Puff.Server globalConfig, UploadRequestBase request, PuffConfig config) {
        fileReader = request;
        this.config = globalConfig;
        int param = globalConfig.getRetryCount();
        if (config.enableResume) param = 1;
        if (param < 1)
            param = 1;
        PuffLogger.debug("uploadThreads = " + param);
        threadCount = param;
    }

    /**
     * The result is the MkFile chain's response, a userCancel (-2) response, the latest failed
     * block response, null, or an error response that wraps any Throwable. A 614 status is turned
     * into a thrown FileExistsException.
     */
    @Override
    public final Puff.PuffResponse upload(Puff.Server config, PuffConfig component, PuffBean puffBean,
                                 PuffStatistics statistics, Puff.Token token,
                                 UploaderImpl.CancelChecker cancelChecker, UploaderImpl.ProgressListener2 progressListener,
                                 Puff.PuffListener listener) throws Exception {
        // Obtained before the outer try so that the outer finally can always release it with the
        // same threadCount.
        ExecutorService fileUploadPool = ThreadPoolManager.getInstance().obtainExecutor(threadCount);
        try {
            Context context = AppContextHolder.context;
            PuffLogger.info("Config:ThreadNumber=" + config.getRetryCount());
            PuffLogger.info("Config:blockSize=" + config.effectiveChunkSize());
            PuffLogger.info("Config:ChunkSize=" + config.chunkSize);
            PuffLogger.info("Config:ConnectTimeOut=" + config.connectTimeoutMillis);
            PuffLogger.info("Config:ReadWriteTimeOut=" + config.writeTimeoutMillis);
            // Reset under the bean's lock because BlockProgressCallback reads it under the same
            // lock when reporting progress.
            synchronized (puffBean) {
                puffBean.uploadedBytes = 0;
            }
            // A null statistics object skips every statistics step in this method.
            if (statistics != null) {
                statistics.addStep(new DeviceIdInfo("ParallelUploader.startUpload()"));
            }
            PuffLogger.info(">>>> Multiple Upload Mode ! <<<< ");
            if (statistics != null) {
                statistics.mode = 2;
                statistics.retryCount = config.getRetryCount();
                // The statistics report runs on the log pool so it doesn't hold up the upload
                // thread.
                LogTaskPool.executor.execute(new ReportStatTask(statistics, puffBean));
            }
            // A bean with a uri gets a media context, and any other bean gets a file context. Both
            // receive this uploader, so block tasks can reach its shared counters.
            UploadContext uploadContext = puffBean.uri != null ? new MediaUploadContext(puffBean, statistics, token, this, cancelChecker,
                    progressListener, component)
                    : new FileUploadContext(puffBean, statistics, token, this, cancelChecker,
                    progressListener, component);

            uploadContext.resumeEnabled = true;
            // This key picks out this file's rows in the Block table. It is used to load, count
            // and delete them.
            String recordKey = uploadContext.getRecordKey();
            Puff.PuffResponse response;
            try {
                // The shared counters are reset under this object's lock so that values from a
                // previous upload on the same instance don't leak into this one.
                synchronized (this) {
                    successCount.set(0);
                    results.clear();
                }
                records = BlockRecordStore.getHistoryRecords(context, config, recordKey, puffBean);

                PuffLogger.warn("history records " + records.size());

                if (!records.isEmpty()) {
                    //检查本地文件合法性
                    boolean needDelRecord = false;
                    Exception exception = null;
                    PuffResource resource = puffBean.resource;
                    String path = resource.getLocation();
                    // A record with blockSize 0 marks the whole history as unusable and stops the
                    // scan. An unready resource sets a FileNotFoundException but the scan
                    // continues. An empty resource sets a FileSizeException, cancels the deletion
                    // and stops. For example, sizes [4 MiB, 0] with a ready, non-empty resource
                    // lead to deletion.
                    for (BlockRecord item : records) {
                        if (item.blockSize == 0) {
                            needDelRecord = true;
                            break;
                        }
                        if (!resource.isReady()) {
                            exception = new FileNotFoundException("FileNotFoundException ! path is valid : " + path);
                        }
                        if (resource.getSize() == 0) {
                            needDelRecord = false;
                            exception = new FileSizeException("FileSizeException ! path is " + path);
                            break;
                        }
                    }
                    // The in-memory list is cleared too, so the branch below sees no history and
                    // starts a new task from scratch.
                    if (needDelRecord) {
                        //如果存在错误的记录那就要清空所有的历史记录
                        records.clear();
                        BlockRecordStore.deleteRecords(context, recordKey);
                    }
                    // The exception is thrown inside the inner try, so the catch below turns it
                    // into an error response instead of letting it escape.
                    if (exception != null) {
                        PuffLogger.errorFormat("will throw exception:", exception);
                        throw exception;
                    }
                }
                PuffLogger.error("Need upload blocks size = " + records.size());

                //divide blocks
                //如果历史块不为0，继续上一次任务
                if (!records.isEmpty()) {
                    // Each block's offset and size are registered in the context before its task
                    // is submitted. Blocks already uploaded are not resubmitted, but they still
                    // count toward successCount.
                    for (BlockRecord record : records) {
                        synchronized (uploadContext) {
                            uploadContext.offsetRecorder.record(
                                    record.blockIndex, record.offset);
                        }

                        synchronized (uploadContext) {
                            uploadContext.sizeRecorder.record(
                                    record.blockIndex, record.blockSize);
                        }

                        // uploadState 1 is the same value checkUploadResult counts as uploaded.
                        if (record.uploadState != 1) {
                            NotificationLoader block = new NotificationLoader(fileReader, record.blockSize, record.blockIndex, record.offset);
                            Runnable uploadTask = new ContextChecker(this, uploadContext, block, record);
                            fileUploadPool.execute(uploadTask);
                            PuffLogger.debug("尚未上传  块index = " + record.blockIndex);
                        } else {
                            PuffLogger.debug("已经上传  块index = " + record.blockIndex);
                            successCount.addAndGet(1);
                        }
                    }
                    // Named servers get a fixed 4194304-byte (4 MiB) maximum chunk. Any other
                    // server uses the first history block's size.
                    long remainsize = records.get(0).blockSize;
                    String name = config.name;
                    if ("qiniu".equals(name) || "mtyun".equals(name)) {
                        config.maxChunkSize = 4194304L;
                    } else {
                        config.maxChunkSize = remainsize;
                    }
                    //最后一块的剩余字节是多少 size
                    if (records.size() > 1) {
                        remainsSize = records.get(records.size() - 1).blockSize;
                    } else {
                        remainsSize = 0;
                    }
                    // checkUploadResult waits until successCount reaches this count, so it must
                    // equal the number of blocks either submitted or already counted.
                    uploadContext.blockCount = records.size();
                } else {
                    long fileSize = uploadContext.bean.fileSize;
                    if (fileSize <= 0) {
                        throw new FileSizeException("FileSizeException ! The upload file size is " + fileSize);
                    }
                    // The block size falls back to 4 MiB when the server reports a non-positive
                    // chunk size.
                    long chunkSize = this.config.effectiveChunkSize();
                    if (chunkSize <= 0) {
                        chunkSize = 4 * 1024 * 1024; //4M
                    }
                    int blockCount;
                    // For example, 10 MiB with 4 MiB chunks gives 3 blocks and remainsSize 2 MiB;
                    // 8 MiB gives 2 blocks and remainsSize 0.
                    if (fileSize % chunkSize == 0) {
                        blockCount = (int) (fileSize / chunkSize);
                        remainsSize = 0;
                    } else {
                        blockCount = (int) (fileSize / chunkSize) + 1;
                        remainsSize = fileSize % chunkSize;
                    }
                    PuffLogger.debug("Create New Task , blockCount:" + blockCount + ",remainsSize:" + remainsSize + ",fileSize:" + fileSize);
                    uploadContext.blockCount = blockCount;
                    createBlocks(fileUploadPool, uploadContext);
                }
                // This call blocks until every block has been counted.
                response = checkUploadResult(uploadContext);
            } catch (final Throwable t) {
                // Any failure, including the validation exceptions above, becomes an error
                // response with code 1 that carries the stack trace.
                response = new Puff.PuffResponse(new Puff.PuffError("upload", Log.getStackTraceString(t), 1));
                PuffLogger.errorFormat("parallel upload error.", t);
            } finally {
                if (records != null) {
                    records.clear();
                }
                // On cancel, the response becomes userCancel (-2) and the Block rows are kept so a
                // later call can resume. Otherwise the rows are deleted and the cached file for
                // fileKey is removed.
                if (cancelled) {
                    if (statistics != null) {
                        statistics.result = -3;
                    }
                    Puff.PuffError userCanceled = new Puff.PuffError("userCancel", "User Canceled", -2);
                    response = new Puff.PuffResponse(userCanceled);
                } else {
                    //清除历史记录
                    BlockRecordStore.deleteRecords(context, recordKey);
                    FileCache cache = uploadContext.token.server.client;
                    if (cache != null) {
                        new File(cache.directory, FileCache.fileNameFor(uploadContext.fileKey)).delete();//删除缓存文件
                    }
                }
                // Cleared so that the next upload on this instance starts as not cancelled.
                cancelled = false;
                uploadContext.close();
            }
            // The file-exists status 614 is raised as an exception to the caller instead of being
            // returned.
            if (response != null && response.statusCode == 614) {
                throw new FileExistsException();
            }
            return response;
        } finally {
            try {
                // A failure to release is caught, so it can't replace the returned response or an
                // exception already in flight.
                ThreadPoolManager.getInstance().release(fileUploadPool, threadCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拿所有上传的blocks
     */
    public final Puff.PuffResponse checkUploadResult(UploadContext uploadContext) throws Exception {
        // Starts as null and stays null when blocks don't all succeed and no block response was
        // pushed.
        Puff.PuffResponse result = null;
        // Polls every 300 ms and returns only once the counts match. An interrupt is logged and
        // the polling goes on.
        while (successCount.get() != uploadContext.blockCount) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // This cancel response can still be replaced below if the database shows every block
        // uploaded.
        if (cancelled) {
            Puff.PuffError error = new Puff.PuffError("userCancel", "Upload canceled", -2);
            result = new Puff.PuffResponse(error);
        }

        // This local count, read from the database, hides the field and is the figure that decides
        // the outcome.
        int successCount = 0;
        Cursor cursor = null;
        //check all block upload state
        synchronized (BlockRecordStore.class) {
            Context context = AppContextHolder.context;
            SQLiteDatabase database = DatabaseManager.getInstance(context, null).getReadableDatabase();
            try {
                cursor = database.rawQuery(
                        "select count(*) as c from Block where recordKey = ? and uploadState = 1 ",
                        new String[]{uploadContext.getRecordKey()});
                if (cursor.moveToFirst()) {
                    successCount = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }
        int contextTotalBlocks = uploadContext.blockCount;
        PuffLogger.debug("checkUploadResult successCount=" + successCount + ",contextTotalBlocks=" + contextTotalBlocks);
        if (successCount == contextTotalBlocks) {
            PuffLogger.error("Call MakeFile Command .");
            MkFileCommand command = new MkFileCommand(fileReader);
            // Each stage returns its response and the next stage, and a null next stage ends the
            // chain. executeStage is called directly here, so UploadStage.execute's cancel check
            // is not applied.
            Pair<Puff.PuffResponse, UploadStage> response = command.executeStage(uploadContext);
            UploadStage stage = response.second;
            while (stage != null) {
                response = stage.executeStage(uploadContext);
                stage = response.second;
            }

            result = response.first;// 切记，这里无论成功与否，断点记录都将被清除。

            //清除数据库中的分块记录
            Context context = AppContextHolder.context;
            String recordKey = uploadContext.getRecordKey();
            // The block rows are deleted whether or not the MkFile chain succeeded.
            synchronized (BlockRecordStore.class) {
                SQLiteDatabase database = DatabaseManager.getInstance(context, null).getWritableDatabase();
                try {
                    database.delete("Block", "recordKey = ?",
                            new String[]{recordKey});
                } finally {
                    database.close();
                }
            }
        } else if (!results.isEmpty()) { // 如果失败
            // The most recent failure is returned when the database count falls short.
            result = results.pop();
        }

        return result;
    }

    //创建分块记录
    public final void createBlocks(ExecutorService fileUploadPool, UploadContext uploadContext) {
        // Block i starts at i times the chunk size. That product is computed as a long because
        // effectiveChunkSize returns long. For example, 10 MiB with 4 MiB chunks gives (0, 0, 4
        // MiB), (1, 4 MiB, 4 MiB) and (2, 8 MiB, 2 MiB).
        Runnable uploadTask = null;
        int sizeCount = uploadContext.blockCount;
        for (int i = 0; i < sizeCount; i++) {
            long blockSize = config.effectiveChunkSize();
            if (i == (sizeCount - 1) && remainsSize > 0) {
                blockSize = remainsSize;
            }

            NotificationLoader blockLoader = new NotificationLoader(fileReader, blockSize, i, i * config.effectiveChunkSize());

            BlockRecord blockRecord = new BlockRecord();
            blockRecord.filePath = uploadContext.bean.resource.getLocation();
            blockRecord.blockIndex = i;
            blockRecord.offset = blockLoader.offset;
            blockRecord.blockSize = blockLoader.blockSize;
            blockRecord.recordKey = uploadContext.getRecordKey();
            // The creation time is stored as whole seconds since the epoch, cast to int.
            blockRecord.createdTime = (int) (System.currentTimeMillis() / 1000);

            //Record Block to DB
            Context context = AppContextHolder.context;
            // Each row is written before its task is submitted, so an interrupted run leaves a
            // database row for every block it has already submitted.
            synchronized (BlockRecordStore.class) {
                SQLiteDatabase database = DatabaseManager.getInstance(context, null).getWritableDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put("blockIndex", Integer.valueOf(blockRecord.blockIndex));
                    values.put("blockSize", Long.valueOf(blockRecord.blockSize));
                    values.put("filePath", blockRecord.filePath);
                    values.put("uploadState", Integer.valueOf(blockRecord.uploadState));
                    values.put("offset", Long.valueOf(blockRecord.offset));
                    values.put("recordKey", blockRecord.recordKey);
                    values.put("created_time", Integer.valueOf(blockRecord.createdTime));
                    database.insert("Block", null, values);
                    PuffLogger.debug("insert2DB: recordKey= " + blockRecord.recordKey);
                } finally {
                    database.close();
                }
            }

            synchronized (uploadContext) {
                uploadContext.offsetRecorder.record(
                        blockRecord.blockIndex, blockRecord.offset);
            }
            synchronized (uploadContext) {
                uploadContext.sizeRecorder.record(
                        blockRecord.blockIndex, blockRecord.blockSize);
            }
            records.add(blockRecord);

            // Tasks start as soon as they are submitted, so early blocks may upload while later
            // blocks are still being recorded.
            uploadTask = new ContextChecker(this, uploadContext, blockLoader, blockRecord);
            fileUploadPool.execute(uploadTask);
        }
    }
}
