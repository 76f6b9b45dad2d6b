package upload.strategy;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import app.AppContextHolder;

/**
 * The CRC-32 that the store checks a form upload against, for content behind a URI.
 */
public final class ChecksumUtils {

    public static long crc32(Uri uri) throws IOException {
        try (InputStream in = AppContextHolder.context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("can't open " + uri);
            }
            CRC32 checksum = new CRC32();
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                checksum.update(buffer, 0, read);
            }
            return checksum.getValue();
        }
    }
}
