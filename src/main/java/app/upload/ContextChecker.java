package app.upload;

import android.util.Log;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.error.UploadException;

import app.AppContextHolder;
import app.log2.PuffLogger;
import app.records.BlockRecord;
import app.upload3.BlockRecordStore;

/**
 * Sends one block on a worker thread, retrying it while its stage allows. A sent block is stored
 * as uploaded with its context; a failure is kept on the uploader's results. Either way the block
 * is counted, so the uploader's wait ends.
 */
public final class ContextChecker implements Runnable {
    public final ParallelUploader uploader;
    public final UploadContext uploadContext;
    public final NotificationLoader block;
    public final BlockRecord record;

    public ContextChecker(ParallelUploader uploader, UploadContext uploadContext, NotificationLoader block, BlockRecord record) {
        this.uploader = uploader;
        this.uploadContext = uploadContext;
        this.block = block;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            Puff.PuffResponse response = null;
            UploadStage stage = block;
            while (stage != null) {
                Pair<Puff.PuffResponse, UploadStage> result = stage.execute(uploadContext);
                response = result.first;
                stage = result.second;
            }
            if (response != null && response.isSuccess()) {
                record.contexts = response.body.optString("ctx");
                record.uploadState = 1;
                BlockRecordStore.updateRecord(AppContextHolder.context, record);
                PuffBean bean = uploadContext.bean;
                synchronized (bean) {
                    bean.uploadedBytes += record.blockSize;
                }
            } else if (response != null) {
                synchronized (uploader) {
                    uploader.results.push(response);
                }
            }
        } catch (UploadException e) {
            uploader.cancelled = true;
            synchronized (uploader) {
                uploader.results.push(e.response);
            }
        } catch (Exception e) {
            PuffLogger.errorFormat("block %d failed: %s", record.blockIndex, e);
            synchronized (uploader) {
                uploader.results.push(new Puff.PuffResponse(new Puff.PuffError("upload", Log.getStackTraceString(e), 1)));
            }
        } finally {
            uploader.successCount.incrementAndGet();
        }
    }
}
