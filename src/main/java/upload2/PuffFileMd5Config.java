package upload2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The key space of one upload server's resume records (its name prefixes each record key), and
 * the MD5 helpers that build those keys.
 */
public final class PuffFileMd5Config {
    public final String prefix;

    public PuffFileMd5Config(String prefix) {
        this.prefix = prefix;
    }

    /** Lower-case hex of the bytes. */
    public static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The MD5 of the file's content as hex, or null when it cannot be read. */
    public static String fileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The resume-record key of a file under a key space: the prefix, then the file's MD5; or null
     * when the file cannot be read.
     */
    public static String recordKey(File file, String prefix) {
        String md5 = fileMd5(file);
        if (md5 == null) {
            return null;
        }
        return prefix + "_" + md5;
    }
}
