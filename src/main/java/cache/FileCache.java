package cache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A server's folder of upload resume files: each upload's file is named by a hash of its cache key.
 */
public final class FileCache {
    public final String directory;

    public FileCache(String directory) {
        this.directory = directory;
        new File(directory).mkdirs();
    }

    /** The file name for a cache key: its SHA-1 in hex. */
    public static String fileNameFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
