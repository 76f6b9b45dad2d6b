package app.upload;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import app.upload2.UploaderImpl;
import upload2.PuffFileUtils;
import upload2.PuffStatistics;

/**
 * One block upload as its stages see it: the bean and token, the server URL in use, the blocks'
 * offsets and sizes by index, and the record key its blocks are stored under. Subclasses read a
 * block's bytes from a file or from a content URI.
 */
public abstract class UploadContext {
    public final PuffBean bean;
    public final PuffStatistics statistics;
    public final Puff.Token token;
    public final ParallelUploader uploader;
    public final UploaderImpl.CancelChecker cancelChecker;
    public final UploaderImpl.ProgressListener2 progressListener;
    public final PuffConfig config;
    /** The resume key: PuffFileUtils.buildCacheKey of the bean under the token's key. */
    public final String fileKey;
    public final BlockRecorder offsetRecorder = new BlockRecorder();
    public final BlockRecorder sizeRecorder = new BlockRecorder();
    public volatile String serverUrl;
    public volatile int blockCount;
    public boolean resumeEnabled;
    public volatile boolean stopRetry;

    public UploadContext(PuffBean bean, PuffStatistics statistics, Puff.Token token, ParallelUploader uploader,
                         UploaderImpl.CancelChecker cancelChecker, UploaderImpl.ProgressListener2 progressListener,
                         PuffConfig config) {
        this.bean = bean;
        this.statistics = statistics;
        this.token = token;
        this.uploader = uploader;
        this.cancelChecker = cancelChecker;
        this.progressListener = progressListener;
        this.config = config;
        this.fileKey = token.server.dispatcher == null ? ""
                : PuffFileUtils.buildCacheKey(bean, token.key, token.server.dispatcher);
        this.serverUrl = token.server.serverUrls.peekServerUrl();
    }

    public String getRecordKey() {
        return fileKey;
    }

    /** The bytes of one block. */
    public abstract byte[] readBlock(long offset, long size) throws IOException;

    public void close() {
    }

    /** A value per block index. */
    public static final class BlockRecorder {
        public final Map<Integer, Long> values = new TreeMap<>();

        public void record(int blockIndex, long value) {
            values.put(blockIndex, value);
        }
    }
}
