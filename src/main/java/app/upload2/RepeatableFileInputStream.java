/*
 * Input stream over a content URI that supports mark and reset by reopening the content rather
 * than buffering it. markPosition holds the mark's absolute offset and bytesSinceMark the bytes
 * used after it. mark adds the second to the first; reset closes the stream, reopens the URI and
 * skips to markPosition. Most operations call SdkInputStream's abortIfNeeded first.
 */
package app.upload2;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.internal.SdkInputStream;
import com.amazonaws.logging.Log;
import com.amazonaws.logging.LogFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class RepeatableFileInputStream extends SdkInputStream {
    public static final Log log = LogFactory.getLog("RepeatableFIS");
    public final Context context;
    /**
     * Absolute byte offset of the current mark from the start of the content. It starts at 0, so a
     * reset before any mark rewinds to the beginning.
     */
    public long markPosition = 0;
    public InputStream wrapped = null;
    /**
     * Bytes read or skipped since the last mark or reset; mark adds this count to markPosition.
     */
    public long bytesSinceMark = 0;
    public final Uri uri;

    public RepeatableFileInputStream(Context context, Uri uri) throws FileNotFoundException {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (uri == null) {
            throw new IllegalArgumentException("uri cannot be null");
        }
        // The content resolver throws FileNotFoundException when the URI cannot be opened.
        this.wrapped = context.getContentResolver().openInputStream(uri);
        this.uri = uri;
        this.context = context;
    }

    public InputStream getWrappedInputStream() {
        return this.wrapped;
    }

    public int read() throws IOException {
        abortIfNeeded();
        int value = this.wrapped.read();
        // End of stream (-1) is not counted as a byte.
        if (value != -1) {
            this.bytesSinceMark++;
        }
        return value;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        abortIfNeeded();
        int count = this.wrapped.read(buffer, offset, length);
        // Only positive counts are added, so -1 at end of stream leaves the counter unchanged.
        if (count > 0) {
            this.bytesSinceMark += count;
        }
        return count;
    }

    public long skip(long count) throws IOException {
        abortIfNeeded();
        long skipped = this.wrapped.skip(count);
        // The amount skipped counts as consumed, just as bytes read do.
        this.bytesSinceMark += skipped;
        return skipped;
    }

    public int available() throws IOException {
        abortIfNeeded();
        return this.wrapped.available();
    }

    public void close() throws IOException {
        this.wrapped.close();
        abortIfNeeded();
    }

    public void mark(int readLimit) {
        abortIfNeeded();
        // Example: with the mark at 100 and 50 bytes read since, the new mark is at 150 and the
        // counter restarts at 0. readLimit is ignored because reset reopens the content instead of
        // using a buffer.
        this.markPosition += this.bytesSinceMark;
        this.bytesSinceMark = 0L;
        if (log.isDebugEnabled()) {
            Log log2 = log;
            StringBuilder sb = new StringBuilder("Input stream marked at ");
            sb.append(this.markPosition);
            sb.append(" bytes");
            log2.debug(sb.toString());
        }
    }

    public boolean markSupported() {
        return true;
    }

    public void reset() throws IOException {
        // The old stream is closed before a new one is opened for the same URI.
        this.wrapped.close();
        abortIfNeeded();
        // Reopen the content and skip forward to the marked position
        this.wrapped = this.context.getContentResolver().openInputStream(this.uri);
        // skip may return fewer bytes than asked, so the loop repeats until markPosition bytes are
        // skipped. For a mark at 150, skip might return 100 and then 50.
        for (long remaining = this.markPosition; remaining > 0; remaining -= this.wrapped.skip(remaining)) {
        }
        if (log.isDebugEnabled()) {
            log.debug("Reset to mark point " + this.markPosition + " after returning " + this.bytesSinceMark + " bytes");
        }
        // The stream now sits at the mark, so no bytes have been used past it.
        this.bytesSinceMark = 0L;
    }
}
