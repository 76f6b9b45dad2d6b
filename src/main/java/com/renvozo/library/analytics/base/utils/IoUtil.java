/*
 * Stores one byte array or UTF-8 string in a fixed-size, memory-mapped file region, and also
 * copies streams and closes resources. The writer lays out a 4-byte big-endian length followed by
 * the payload. The reader uses that prefix to know how many bytes to take, so both sides must pass
 * the same region size. The string methods wrap the byte-array ones and default to 4096 bytes.
 */
package com.renvozo.library.analytics.base.utils;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * Io相关工具
 */
public final class IoUtil {
    public static final int BUFFER_SIZE = 8192;

    /**
     * 依次关闭传入的对象，忽略 null，关闭异常只记录日志
     */
    public static void close(Closeable... closeables) {
        // A null or empty array is a no-op.
        if (closeables == null || closeables.length == 0) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                // Each close has its own try, so one failure is only logged and the remaining
                // closeables are still closed.
                try {
                    closeable.close();
                } catch (IOException e) {
                    BaseLog.e("io", "", e);
                }
            }
        }
    }

    /**
     * Copies until read returns -1 and returns the total; e.g. reads of 8192, 8192 and 3616 bytes
     * give 20000. Neither stream is flushed or closed here, so the caller still owns both.
     */
    public static long copy(InputStream from, OutputStream to) throws IOException {
        long count = 0L;
        byte[] buf = new byte[BUFFER_SIZE]; // "from"和"to"为方法传参的输入输出流，"buf"为固定的缓存空间
        for (int n; (n = from.read(buf)) != -1; count += n) {
            to.write(buf, 0, n);
        }

        return count;
    }

    /**
     * Returns the payload stored by mmapSetFileByteArray. Bad arguments, an out-of-range length or
     * any exception give an empty array, never null.
     */
    public static byte[] mmapGetFileByteArray(File path, int mszie) {
        if (path != null && mszie > 0) {
            byte[] bytes = {};
            int len = 0;
            MappedByteBuffer mappedByteBuffer = null;

            FileChannel channel = null;
            RandomAccessFile fileAccess = null;
            try {
                // Mode "rw" creates a missing file, and mapping READ_WRITE over 0..mszie grows a
                // shorter file. A fresh file therefore reads a zero length prefix and yields an
                // empty array.
                fileAccess = new RandomAccessFile(path, "rw");
                channel = fileAccess.getChannel();
                if (channel == null) {
                    return bytes;
                }
                mappedByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, mszie);
                byte[] size = new byte[4];
                mappedByteBuffer.position(0);
                mappedByteBuffer.get(size);

                ByteBuffer buffer = ByteBuffer.allocate(4);
                buffer.put(size, 0, size.length);
                // flip sets limit 4 and position 0 so getInt reads the four copied bytes; e.g. 00
                // 00 00 05 gives len 5.
                buffer.flip();//need flip
                len = buffer.getInt();
                // Only lengths 1..mszie are accepted; anything else is logged and gives an empty
                // array.
                if (len <= 0 || len > mszie) {
                    BaseLog.w("io", "len is not illegal len =" + len + " vs mszie=" + mszie);
                    bytes = new byte[0];
                } else {
                    bytes = new byte[len];
                    mappedByteBuffer.position(4);
                    mappedByteBuffer.get(bytes);
                }


            } catch (FileNotFoundException e) {
                BaseLog.e("io", "open file failure!", e);
                bytes = new byte[0];
            } catch (Exception e) {
                BaseLog.e("io", "mmap file failure!", e);
                bytes = new byte[0];
            } finally {
                IoUtil.close(channel, fileAccess);
            }
            return bytes;
        }
        BaseLog.w("io", "input param is error path:" + path + ", mszie=" + mszie);
        return new byte[0];
    }

    /**
     * The 4096 default matches mmapSetFileString(File, String), so these two overloads agree on
     * the region size.
     */
    public static String mmapGetFileString(File path) {
        return mmapGetFileString(path, 4096);
    }

    /**
     * Writes the length prefix and the value into the first mszie bytes, creating or growing the
     * file. A value longer than mszie - 4 (4092 bytes for 4096) is logged and nothing is written.
     * Bytes past a new, shorter payload keep their old contents, but the reader ignores them
     * because it reads only len bytes.
     */
    public static void mmapSetFileByteArray(File path, byte[] value, int mszie) {
        if (path != null && mszie > 0 && value != null && value.length > 0) {
            MappedByteBuffer mappedByteBuffer = null;

            FileChannel channel = null;
            RandomAccessFile fileAccess = null;
            try {
                fileAccess = new RandomAccessFile(path, "rw");
                channel = fileAccess.getChannel();
                if (channel == null) {
                    return;
                }
                mappedByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, mszie);

                mappedByteBuffer.position(0);
                if (value.length > mszie - 4) {
                    BaseLog.w("io", "value too large len=" + value.length + " vs mszie=" + mszie);
                    return;
                }
                ByteBuffer lenbuf = ByteBuffer.allocate(4);
                lenbuf.putInt(value.length);
                mappedByteBuffer.put(lenbuf.array());
                mappedByteBuffer.position(4);
                mappedByteBuffer.put(value);
            } catch (FileNotFoundException e) {
                BaseLog.e("io", "open file failure!", e);
            } catch (IOException e) {
                BaseLog.e("io", "mmap file failure!", e);
            } finally {
                IoUtil.close(channel, fileAccess);
            }
        } else {
            BaseLog.w("io",
                    "input param is error path:" + path + ", value=" + (value ==
                            null) + ", mszie=" + mszie);
        }
    }

    public static void mmapSetFileString(File path, String value) {
        mmapSetFileString(path, value, 4096);
    }

    public static String mmapGetFileString(File path, int mszie) {
        if (path != null && mszie > 0) {
            byte[] bytes = mmapGetFileByteArray(path, mszie);
            if (bytes != null && bytes.length > 0) {
                return new String(bytes, StandardCharsets.UTF_8);
            }
        } else {
            BaseLog.w("io", "input param is error path:" + path + ", mszie=" + mszie);
        }
        return "";
    }

    /**
     * Null or empty text is logged and not written. The size limit applies to the UTF-8 bytes, so
     * multi-byte characters use up more of mszie - 4 than their character count.
     */
    public static void mmapSetFileString(File path, String value, int mszie) {
        if (path != null && mszie > 0 && !TextUtils.isEmpty(value)) {
            try {
                mmapSetFileByteArray(path, value.getBytes(StandardCharsets.UTF_8),
                        mszie);
            } catch (NullPointerException e) {
                BaseLog.w("io", "", e);
            }
        } else {
            BaseLog.w("io",
                    "input param is error path:" + path + ", value=" + value + ", " +
                            "mszie=" + mszie);
        }
    }
}
