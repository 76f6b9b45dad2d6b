package app.upload;

import com.renvozo.puff.PuffBean;

import app.upload2.UploaderImpl;
import upload.client.UploadRequestBase;

public final class BlockProgressCallback implements UploadRequestBase.UploadProgressListener {

    public UploadContext task;
    public UploaderImpl.ProgressListener2 progressListener;

    /**
     * Adds the bean's uploadedBytes (the bytes of the blocks already sent), read under the bean's lock, to this block's written bytes.
     */
    @Override
    public final void onWrite(long writtenBytes) {
        PuffBean puffBean = task.bean;
        synchronized (puffBean) {
            writtenBytes += puffBean.uploadedBytes;
        }
        progressListener.onWrite(writtenBytes);
    }
}
