package app.upload;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import java.io.IOException;
import java.io.RandomAccessFile;

import app.upload2.UploaderImpl;
import upload2.PuffStatistics;

/**
 * A block upload of a file on disk: each block is read at its offset.
 */
public final class FileUploadContext extends UploadContext {

    public FileUploadContext(PuffBean bean, PuffStatistics statistics, Puff.Token token, ParallelUploader uploader,
                             UploaderImpl.CancelChecker cancelChecker, UploaderImpl.ProgressListener2 progressListener,
                             PuffConfig config) {
        super(bean, statistics, token, uploader, cancelChecker, progressListener, config);
    }

    @Override
    public byte[] readBlock(long offset, long size) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(bean.filePath, "r")) {
            byte[] block = new byte[(int) size];
            file.seek(offset);
            file.readFully(block);
            return block;
        }
    }
}
