package com.renvozo.library.analytics.base.crypto.lightavro;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An Encoder that writes each value straight to its stream: ints and longs as zig-zag varints,
 * doubles as 8 little-endian bytes, strings as their UTF-8 length and bytes.
 */
public class BinaryEncoder extends Encoder {

    private final OutputStream out;

    public BinaryEncoder(OutputStream out) {
        this.out = out;
    }

    @Override
    public void writeInt(int n) throws IOException {
        writeLong(n);
    }

    @Override
    public void writeLong(long n) throws IOException {
        long value = (n << 1) ^ (n >> 63);
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    @Override
    public void writeDouble(double d) throws IOException {
        long bits = Double.doubleToLongBits(d);
        for (int i = 0; i < 8; i++) {
            out.write((int) (bits >>> (8 * i)) & 0xFF);
        }
    }

    @Override
    public void writeString(String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeLong(bytes.length);
        out.write(bytes);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}
