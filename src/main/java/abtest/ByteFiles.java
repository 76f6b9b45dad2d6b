package abtest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Whole-file reads and writes of the A/B test state files.
 */
public final class ByteFiles {
    /** The file's bytes, or null when it is missing or unreadable. */
    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Replaces the file's content; null data writes nothing. Returns whether it was written. */
    public static boolean writeBytes(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
