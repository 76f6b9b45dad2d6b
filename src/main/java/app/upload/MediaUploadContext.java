package app.upload;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.AppContextHolder;
import app.upload2.UploaderImpl;
import upload2.PuffStatistics;

/**
 * A block upload of a content URI: each block is read from a new stream, skipped to its offset.
 */
public final class MediaUploadContext extends UploadContext {

    public MediaUploadContext(PuffBean bean, PuffStatistics statistics, Puff.Token token, ParallelUploader uploader,
                              UploaderImpl.CancelChecker cancelChecker, UploaderImpl.ProgressListener2 progressListener,
                              PuffConfig config) {
        super(bean, statistics, token, uploader, cancelChecker, progressListener, config);
    }

    @Override
    public byte[] readBlock(long offset, long size) throws IOException {
        try (InputStream in = AppContextHolder.context.getContentResolver().openInputStream(bean.uri)) {
            if (in == null) {
                throw new IOException("can't open " + bean.uri);
            }
            DataInputStream data = new DataInputStream(in);
            long skipped = 0;
            while (skipped < offset) {
                long step = data.skip(offset - skipped);
                if (step <= 0) {
                    throw new IOException("content ends before offset " + offset);
                }
                skipped += step;
            }
            byte[] block = new byte[(int) size];
            data.readFully(block);
            return block;
        }
    }
}
