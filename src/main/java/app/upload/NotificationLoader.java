package app.upload;

import android.util.Pair;

import com.renvozo.puff.Puff;

import app.upload2.UploaderImpl;
import upload.client.UploadRequestBase;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The stage that sends one block (mkblk): its bytes are posted to {serverUrl}/mkblk/{size} with
 * the upload token, and the store answers with the block's context, which mkfile later joins.
 */
public final class NotificationLoader extends UploadStage {
    public final UploadRequestBase client;
    public final long blockSize;
    public final int blockIndex;
    public final long offset;

    public NotificationLoader(UploadRequestBase client, long blockSize, int blockIndex, long offset) {
        this.client = client;
        this.blockSize = blockSize;
        this.blockIndex = blockIndex;
        this.offset = offset;
    }

    @Override
    public Pair<Puff.PuffResponse, UploadStage> executeStage(UploadContext uploadContext) throws Exception {
        byte[] block = uploadContext.readBlock(offset, blockSize);
        requestUrl = uploadContext.serverUrl;
        UploadRequestBase.UploadSource source = new UploadRequestBase.UploadSource(null, block);
        source.statistics = uploadContext.statistics;
        source.headers.putAll(uploadContext.bean.option.headers);
        source.headers.put("Authorization", "UpToken " + uploadContext.token.token);
        BlockProgressCallback progress = new BlockProgressCallback();
        progress.task = uploadContext;
        progress.progressListener = uploadContext.progressListener;
        RequestBody body = new UploadRequestBase.ProgressRequestBody(
                RequestBody.create(block, MediaType.parse("application/octet-stream")),
                uploadContext.cancelChecker, progress);
        Request.Builder request = new Request.Builder().url(requestUrl + "/mkblk/" + block.length).post(body);
        Puff.PuffResponse response = client.execute(request, source,
                uploadContext.token.server.matchesQuicUrl(requestUrl));
        return new Pair<>(response, checkResponse(uploadContext, response));
    }
}
