package util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: close without throwing, and copy one stream into another.
 */
public final class IoUtils {
    /** Closes it if there is one; a failure to close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies the whole input into the output, then closes both. Returns false when there is no
     * input or the copy fails.
     */
    public static boolean copyStream(InputStream input, OutputStream output) {
        try {
            if (input == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }
}
