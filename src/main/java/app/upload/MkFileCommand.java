package app.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Pair;

import com.renvozo.puff.Puff;

import app.AppContextHolder;
import app.db.DatabaseManager;
import app.upload3.BlockRecordStore;
import upload.client.UploadRequestBase;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The last stage of a block upload (mkfile): the blocks' contexts, in block order, are posted to
 * {serverUrl}/mkfile/{fileSize}/key/{base64 key}, and the store joins them into the file.
 */
public final class MkFileCommand extends UploadStage {
    public final UploadRequestBase client;

    public MkFileCommand(UploadRequestBase client) {
        this.client = client;
    }

    @Override
    public Pair<Puff.PuffResponse, UploadStage> executeStage(UploadContext uploadContext) throws Exception {
        StringBuilder contexts = new StringBuilder();
        Context context = AppContextHolder.context;
        synchronized (BlockRecordStore.class) {
            SQLiteDatabase database = DatabaseManager.getInstance(context, null).getReadableDatabase();
            try (Cursor cursor = database.rawQuery(
                    "select contexts from Block where recordKey = ? order by blockIndex asc",
                    new String[]{uploadContext.getRecordKey()})) {
                while (cursor.moveToNext()) {
                    if (contexts.length() > 0) {
                        contexts.append(',');
                    }
                    contexts.append(cursor.getString(0));
                }
            } finally {
                database.close();
            }
        }
        Puff.Token token = uploadContext.token;
        requestUrl = uploadContext.serverUrl;
        String key = Base64.encodeToString(token.key.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        UploadRequestBase.UploadSource source = new UploadRequestBase.UploadSource(null, null);
        source.statistics = uploadContext.statistics;
        source.headers.putAll(uploadContext.bean.option.headers);
        source.headers.put("Authorization", "UpToken " + token.token);
        Request.Builder request = new Request.Builder()
                .url(requestUrl + "/mkfile/" + uploadContext.bean.fileSize + "/key/" + key)
                .post(RequestBody.create(contexts.toString(), MediaType.parse("text/plain")));
        Puff.PuffResponse response = client.execute(request, source, token.server.matchesQuicUrl(requestUrl));
        if (response.isSuccess() && response.body != null) {
            response.body.put("accessUrl", token.accessUrl);
            response.body.put("key", token.key);
        }
        return new Pair<>(response, checkResponse(uploadContext, response));
    }
}
