package com.renvozo.library.eva;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads one id-value pair of an APK's signing block (the block before the ZIP central directory,
 * ending in the magic "APK Sig Block 42").
 */
final class PayloadReader {

    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    private PayloadReader() {
    }

    /**
     * The value stored under id, or null when the file has no signing block or no such id.
     */
    static byte[] get(File apk, int id) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            FileChannel channel = file.getChannel();
            long centralDirectoryOffset = centralDirectoryOffset(channel);
            if (centralDirectoryOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(channel, centralDirectoryOffset - 24, 24);
            if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long pairsStart = centralDirectoryOffset - blockSize;
            long pairsEnd = centralDirectoryOffset - 24;
            if (blockSize < 24 || pairsStart < 8) {
                return null;
            }
            ByteBuffer pairs = read(channel, pairsStart, (int) (pairsEnd - pairsStart));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (pairId == id) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * The central directory offset recorded in the end of central directory record, or -1.
     */
    private static long centralDirectoryOffset(FileChannel channel) throws IOException {
        long size = channel.size();
        int tail = (int) Math.min(size, 0xffff + 22);
        ByteBuffer buffer = read(channel, size - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (buffer.getInt(i) == 0x06054b50) {
                return buffer.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(FileChannel channel, long position, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
