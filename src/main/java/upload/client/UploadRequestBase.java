package upload.client;

import android.text.TextUtils;

import app.upload2.SocketAddressInterceptor;
import app.upload4.PuffErrors;

import com.renvozo.puff.Puff;
import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONObject;

import upload2.PuffStatistics;

/**
 * Puff's HTTP client for the storage servers: sends an upload source (a file or bytes, with its
 * form fields and headers) on OkHttp, reports the bytes written, stops when the caller cancels,
 * records the server address it reached, and turns the server's answer into a PuffResponse.
 */
public class UploadRequestBase {

    public final OkHttpClient httpClient;

    public UploadRequestBase(Puff.Server server, boolean quic, long readTimeoutMillis) {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(server.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(server.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new SocketAddressInterceptor())
                .build();
    }

    /** Posts the source as a multipart form: its params as fields, its content as "file". */
    public Puff.PuffResponse upload(String url, UploadSource source, boolean quic,
                                    CancelSignal cancelSignal, UploadProgressListener progressListener) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : source.params.entrySet()) {
            if (field.getValue() != null) {
                form.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        MediaType type = MediaType.parse(source.contentType);
        RequestBody content = source.file != null
                ? RequestBody.create(source.file, type)
                : RequestBody.create(source.bytes != null ? source.bytes : new byte[0], type);
        String fileName = source.file != null ? source.file.getName()
                : (TextUtils.isEmpty(source.key) ? "file" : source.key);
        form.addFormDataPart("file", fileName, content);
        Request.Builder builder = new Request.Builder().url(url)
                .post(new ProgressRequestBody(form.build(), cancelSignal, progressListener));
        return execute(builder, source, quic);
    }

    /** Sends the request with the source's headers; a failure to reach the server is an error response. */
    public Puff.PuffResponse execute(Request.Builder builder, UploadSource source, boolean quic) {
        if (source.headers != null) {
            for (Map.Entry<String, String> header : source.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        RequestTag tag = new RequestTag();
        builder.tag(Object.class, tag);
        Puff.PuffResponse response;
        try (Response answer = httpClient.newCall(builder.build()).execute()) {
            response = parse(answer);
        } catch (Exception e) {
            response = new Puff.PuffResponse(new Puff.PuffError("upload", e.toString(), PuffErrors.statusCodeOf(e)));
        }
        if (source.statistics != null && !TextUtils.isEmpty(tag.address)) {
            source.statistics.cdnAddressList.add(tag.address);
        }
        return response;
    }

    /**
     * A 2xx answer with a JSON object body is a response with that body (an empty or non-JSON body
     * becomes an empty object); any other status is an error carrying the body as its message.
     */
    public static Puff.PuffResponse parse(Response answer) throws IOException {
        String text = answer.body().string();
        int code = answer.code();
        Puff.PuffResponse response;
        if (code >= 200 && code < 300) {
            JSONObject body;
            try {
                body = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
            } catch (Exception notJson) {
                body = new JSONObject();
            }
            response = new Puff.PuffResponse(code, body);
        } else {
            response = new Puff.PuffResponse(new Puff.PuffError("upload", text, code));
        }
        for (Map.Entry<String, List<String>> header : answer.headers().toMultimap().entrySet()) {
            response.headers.put(header.getKey(), header.getValue());
        }
        response.requestId = answer.header("X-Reqid");
        return response;
    }

    /** What is sent: a file or bytes, with headers, form fields, its key and content type. */
    public static final class UploadSource {
        public final File file;
        public final byte[] bytes;
        public Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public String key;
        public String contentType = "application/octet-stream";
        public PuffStatistics statistics;

        public UploadSource(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }
    }

    /** Tags a request; the network interceptor writes the server address it reached. */
    public static final class RequestTag {
        public String address = "";
    }

    public interface CancelSignal {
        boolean isCancelled();
    }

    public interface UploadProgressListener {
        void onWrite(long bytesWritten);
    }

    /** A request body that reports the bytes written so far and stops once the caller cancels. */
    public static final class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final CancelSignal cancelSignal;
        private final UploadProgressListener progressListener;

        public ProgressRequestBody(RequestBody body, CancelSignal cancelSignal, UploadProgressListener progressListener) {
            this.body = body;
            this.cancelSignal = cancelSignal;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Sink counting = new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    if (cancelSignal != null && cancelSignal.isCancelled()) {
                        throw new CancelledException();
                    }
                    super.write(source, byteCount);
                    written += byteCount;
                    if (progressListener != null) {
                        progressListener.onWrite(written);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
