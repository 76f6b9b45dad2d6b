/*
 * Keeps one byte payload in a fixed-size memory-mapped region at the start of a file. The region
 * holds a 4-byte big-endian length header at offset 0, followed by the payload at offset 4.
 * Writers either replace the payload or append to it, and both first pass a disk-space check that
 * counts down a static free-space figure shared by all calls. Readers map the same region, decode
 * the header and copy that many bytes out. Each operation opens, maps and closes the file by
 * itself, so no channel is held between calls.
 */
package com.renvozo.library.appcia.base.utils;

import android.os.StatFs;
import android.text.TextUtils;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class FileChannelUtils {
    private static final String TAG = "FCU";
    /**
     * Size of the length header; payload bytes always start right after it.
     */
    private static final int DATA_START_POSITION = 4;
    private static final int LENGTH_START_POSITION = 0;
    /**
     * 4 KB region used by the overloads that take no mapSize.
     */
    private static final int DEFAULT_MMAP_SIZE = 1024 * 4;
    /**
     * Free bytes left from the last StatFs reading, lowered by each checked write; zero or less
     * forces a fresh StatFs query.
     */
    private static long sIsAvailableCache = 0;

    private FileChannelUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * mmap文件操作,以String形式存储数据
     */
    public static void mmapSetFileString(File file, String string) {
        mmapSetFileString(file, string, DEFAULT_MMAP_SIZE);
    }

    /**
     * mmap文件操作,以String形式存储数据
     */
    public static void mmapSetFileString(File file, String string, int mapSize) {
        // Null or empty strings are ignored, so this cannot store an empty value; reset is the way
        // to clear the region.
        if (TextUtils.isEmpty(string)) {
            AppCIALog.w1(TAG, "input param is error value=" + string);
            return;
        }
        try {
            mmapSetFileString(file, string.getBytes(StandardCharsets.UTF_8), mapSize);
        } catch (Throwable t) {
            AppCIALog.e(TAG, t, "getBytes error!");
        }
    }

    /**
     * 清空映射区域的内容
     */
    public static void reset(File file, int mapSize) {
        if (file != null && mapSize > 0) {
            RandomAccessFile rf = null;
            FileChannel channel = null;
            try {
                rf = new RandomAccessFile(file, "rw");
                channel = rf.getChannel();
                MappedByteBuffer mapBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, mapSize);
                // A freshly allocated buffer is all zeros, so this zeroes the whole region, header
                // included, and a later read sees length 0 and returns null.
                ByteBuffer byteBuffer = ByteBuffer.allocate(mapSize);
                mapBuffer.position(LENGTH_START_POSITION);
                mapBuffer.put(byteBuffer.array());
            } catch (Exception e) {
                AppCIALog.w1(TAG, e.toString());
            } finally {
                close(channel, rf);
            }
        } else {
            AppCIALog.w1(TAG, "input param is error path: " + file + ",mszie=" + mapSize);
        }
    }

    /**
     * mmap文件读取,已String形式返回
     */
    public static String mmapGetFileString(File file) {
        return mmapGetFileString(file, DEFAULT_MMAP_SIZE);
    }

    /**
     * mmap文件读取,已String形式返回
     */
    public static String mmapGetFileString(File file, int mapSize) {
        if (file == null || mapSize <= 0) {
            AppCIALog.w1(TAG, "input param is error path:" + file + ", mszie=" + mapSize);
            return "";
        }

        try {
            byte[] bytearray = mmapGetFileByte(file, mapSize);
            // A null array, which stands for nothing stored or a read error, becomes an empty
            // string.
            return bytearray == null ? "" : new String(bytearray, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            AppCIALog.w1(TAG, "ge=" + t);
        }
        return "";
    }

    /**
     * mmap文件操作，以byte形式存取数据
     */
    public static void mmapSetFileString(
            File file, byte[] originBytes, int mapSize) {
        // Unlike appendContent, an empty array is rejected here.
        if (file == null || mapSize <= 0 || originBytes == null || originBytes.length == 0) {
            AppCIALog.w1(TAG, "input param is error path:" + file + ", data=" + originBytes + ", mszie=" + mapSize);
            return;
        }

        RandomAccessFile rf = null;
        FileChannel channel = null;
        try {
            // Example: with the 4096-byte default, payloads of up to 4092 bytes fit; 4093 bytes
            // plus the 4-byte header exceed the region, and nothing is written.
            if (originBytes.length + DATA_START_POSITION > mapSize) {
                AppCIALog.w1(TAG, "len is not illegal len =" + originBytes.length + " vs mszie=" + mapSize);
                return;
            }
            // The whole mapSize is charged against free space, even when the file already exists
            // at that size.
            if (!hasEnoughDiskSpace(file, mapSize)) {
                return;
            }
            rf = new RandomAccessFile(file, "rw");
            channel = rf.getChannel();
            if (channel == null) {
                return;
            }
            MappedByteBuffer map;
            map = channel.map(FileChannel.MapMode.READ_WRITE, 0, mapSize);
            // 设置文件的长度 dataLength
            map.position(LENGTH_START_POSITION);
            // The length is encoded big-endian in its own 4-byte buffer and then copied to offset
            // 0.
            ByteBuffer lengthByteBuffer = ByteBuffer.allocate(DATA_START_POSITION);
            lengthByteBuffer.putInt(originBytes.length);
            map.put(lengthByteBuffer.array());

            // 从数据起始位置写入数据
            map.position(DATA_START_POSITION);
            // Bytes left past the new length by an older, longer payload stay in the file, but the
            // header hides them from reads.
            map.put(originBytes);
        } catch (FileNotFoundException e) {
            AppCIALog.e(TAG, e, "open file failure!");
        } catch (IOException e) {
            AppCIALog.e(TAG, e, "mmap file failure!");
        } finally {
            close(channel, rf);
        }
    }

    /**
     * mmap文件追加操作，以String形式存储数据
     */
    public static void appendContent(
            File file, String string, int mapSize) {
        if (TextUtils.isEmpty(string)) {
            AppCIALog.w1(TAG, "input param is error value=" + string);
            return;
        }
        appendContent(file, string.getBytes(StandardCharsets.UTF_8), mapSize);
    }

    /**
     * Returns the header value as stored, without checking it against mapSize, or -1 on bad input
     * or an I/O error.
     */
    public static int getContentLength(File file, int mapSize) {
        if (file == null || mapSize <= 0) {
            AppCIALog.w1(TAG, "input param is error path: " + file + ",mszie=" + mapSize);
            return -1;
        }

        RandomAccessFile rf = null;
        FileChannel channel = null;
        try {
            // Mode "rw" creates the file if it is missing, so even this read leaves a file behind.
            rf = new RandomAccessFile(file, "rw");
            channel = rf.getChannel();
            MappedByteBuffer map = channel.map(
                    FileChannel.MapMode.READ_WRITE, 0, mapSize);
            int contentLength = getContentLength(map);
            return contentLength;
        } catch (Exception e) {
            AppCIALog.w1(TAG, e.toString());
        } finally {
            close(channel, rf);
        }
        return -1;
    }

    /**
     * 当前文件夹是否有足够内存
     */
    private static boolean hasEnoughDiskSpace(File filePath, int neededSize) {
        try {
            // While the cached figure is positive, each call subtracts neededSize and passes
            // without a StatFs query. Example: with 10000 cached and 4096 needed, the first call
            // leaves 5904 and passes, the second leaves 1808 and passes, and the third drops it to
            // -2288 and falls through to a fresh query.
            if (sIsAvailableCache > 0) {
                synchronized (FileChannelUtils.class) {
                    sIsAvailableCache -= neededSize;
                    if (sIsAvailableCache > 0) {
                        return true;
                    }
                }
            }

            if (filePath == null) {
                AppCIALog.w1(TAG, "path is null!");
                return false;
            }

            final String path = filePath.getAbsolutePath();
            if (TextUtils.isEmpty(path)) {
                AppCIALog.w1(TAG, "path is null!");
                return false;
            }
            final StatFs statFs = new StatFs(path);
            final long available = statFs.getAvailableBytes();
            final boolean enough = available >= neededSize;
            if (!enough) {
                AppCIALog.d1(TAG, "not e " + available + " vs " + neededSize);
                return enough;
            }

            synchronized (FileChannelUtils.class) {
                // Seeds the cache with what remains after this write, so the following checks
                // count down from it.
                sIsAvailableCache = available - neededSize;
            }
            return enough;
        } catch (Throwable throwable) {
            AppCIALog.w1(TAG, "stat:" + throwable);
        }
        return false;
    }

    /**
     * mmap文件追加操作，以byte形式存取数据
     */

    public static void appendContent(
            File file, byte[] originBytes, int mapSize) {
        // An empty array is allowed here; it rewrites the same header and appends nothing.
        if (file == null
                || mapSize <= 0
                || originBytes == null) {
            AppCIALog.w1(TAG, "input param is error path:" + file + ", data=" + originBytes + ", mszie=" + mapSize);
            return;
        }
        RandomAccessFile rf = null;
        FileChannel channel = null;
        try {
            if (!hasEnoughDiskSpace(file, mapSize)) {
                return;
            }
            rf = new RandomAccessFile(file, "rw");
            channel = rf.getChannel();
            MappedByteBuffer map = channel.map(
                    FileChannel.MapMode.READ_WRITE, 0, mapSize);
            // A region cleared by reset reads as length 0, so the first append starts at offset 4.
            int contentLength = getContentLength(map);
            contentLength += originBytes.length;
            // Example: with mapSize 4096, a stored length of 4000 and 50 new bytes give 4050 + 4
            // <= 4096, which passes; 100 new bytes would give 4104, and the whole append is
            // dropped.
            if (contentLength + DATA_START_POSITION > mapSize) {
                AppCIALog.w1(TAG, "len is not illegal len =" + contentLength + " vs mszie=" + mapSize);
                return;
            }
            // 设置文件的长度 dataLength
            map.position(LENGTH_START_POSITION);
            ByteBuffer lengthByteBuffer = ByteBuffer.allocate(DATA_START_POSITION);
            lengthByteBuffer.putInt(contentLength);
            map.put(lengthByteBuffer.array());
            // 在已有数据之后追加写入
            map.position(contentLength - originBytes.length + DATA_START_POSITION);
            map.put(originBytes);
        } catch (Exception e) {
            AppCIALog.w1(TAG, e.toString());
        } finally {
            close(channel, rf);
        }
    }

    /**
     * Closes each non-null resource in the order given. An IOException is logged and skipped, so
     * later resources still get closed; callers pass the channel before its file.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null || closeables.length == 0) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ioe) {
                    AppCIALog.e(TAG, ioe, "");
                }
            }
        }
    }

    /**
     * 读取头部记录的内容长度
     */
    private static int getContentLength(MappedByteBuffer map) {
        byte[] lengthBytes = new byte[DATA_START_POSITION];
        map.position(LENGTH_START_POSITION);
        map.get(lengthBytes);
        ByteBuffer lengthBuffer = ByteBuffer.allocate(DATA_START_POSITION);
        lengthBuffer.put(lengthBytes, 0, DATA_START_POSITION);
        // flip sets the limit to 4 and the position to 0, so getInt decodes the four copied bytes
        // from the start as a big-endian int.
        lengthBuffer.flip();
        return lengthBuffer.getInt();
    }

    /**
     * mmap文件读取，以byte形式返回
     */
    public static byte[] mmapGetFileByte(File file, int mapSize) {
        if (file == null || mapSize <= 0) {
            AppCIALog.w1(TAG, "input param is error path:" + file + ", mszie=" + mapSize);
            return null;
        }
        RandomAccessFile rf = null;
        FileChannel channel = null;
        try {
            rf = new RandomAccessFile(file, "rw");
            channel = rf.getChannel();
            if (channel == null) {
                return null;
            }
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, mapSize);
            // 从LENGTH_START_POSITION读取已存数据的长度
            final int len = getContentLength(map);

            // A zero or negative header, as after reset, means nothing is stored.
            if (len <= 0) {
                return null;
            }
            // A length up to mapSize passes here. If len + 4 still runs past the region, map.get
            // throws BufferUnderflowException, and the catch below turns it into null.
            if (len > mapSize) {
                AppCIALog.w1(TAG, "len is not illegal len =" + len + " vs mszie=" + mapSize);
                return null;
            }
            final byte[] srcBytes = new byte[len];
            map.position(DATA_START_POSITION);
            map.get(srcBytes);
            return srcBytes;
        } catch (FileNotFoundException e) {
            AppCIALog.e(TAG, e, "open file failure!");
        } catch (Exception e) {
            AppCIALog.e(TAG, e, "mmap file failure!");
        } finally {
            close(channel, rf);
        }
        return null;
    }
}
