/*
 * Keeps a file on disk together with the last modification time seen, so outside changes can be
 * told apart from its own writes. The constructor creates the file and missing parent folders.
 * Read and write move the whole content as UTF-8. A write refreshes the stored time, so an
 * observer event it causes finds no difference.
 */
package device;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 跟踪文件更改
 */
public final class TrackedFile {
    public final File file;
    public FileChangeObserver observer;
    public ChangeListener listener;

    /**
     * Does nothing without a listener. Otherwise it stores the new time before calling back, so a
     * repeated run for the same change does not report it twice.
     */
    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            final ChangeListener listener = TrackedFile.this.listener;
            if (null == listener) {
                return;
            }
            if (file.lastModified() != lastModified) {
                lastModified = file.lastModified();
                listener.onFileChanged(TrackedFile.this);
            }
        }
    };
    /**
     * Time in File.lastModified units (milliseconds), or 0 while the file does not exist.
     */
    public long lastModified;

    public TrackedFile(File dir, String fileName) {
        file = new File(dir, fileName);
        if (!file.exists()) {
            File parent = file.getParentFile();
            // A failed mkdirs is only logged; createNewFile then fails and is logged too, and the
            // object is still built.
            if (!parent.exists() && !parent.mkdirs()) {
                BaseLog.e("FileHelper", "Failed mkdirs:" + parent.getAbsolutePath());
            }
            try {
                if (!file.createNewFile()) {
                    BaseLog.e("FileHelper", "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                BaseLog.e("FileHelper", "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        lastModified = file.lastModified();
    }

    public void write(String content) throws IOException {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            try {
                writer.append(content);
            } finally {
                IoUtil.close(writer);
            }
        } finally {
            // Placed in finally, so the stored time is refreshed even when the write fails
            // partway.
            lastModified = file.lastModified();
        }
    }

    public String read() throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            // Uses a 4096-char buffer and reads to the end of the stream; an empty file returns an
            // empty string.
            char[] buf = new char[1024 << 2];
            StringBuilder sb = new StringBuilder();
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            return sb.toString();
        } finally {
            IoUtil.close(reader);
        }
    }

    public interface ChangeListener {
        void onFileChanged(TrackedFile trackedFile);
    }
}
