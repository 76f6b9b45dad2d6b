package com.renvozo.library.analytics.base.crypto.lightavro;

import java.io.OutputStream;

/**
 * Hands out binary encoders.
 */
public class EncoderFactory {

    private static final EncoderFactory INSTANCE = new EncoderFactory();

    public static EncoderFactory get() {
        return INSTANCE;
    }

    /**
     * A new encoder on out; reuse is not kept, since a direct encoder holds no buffer.
     */
    public BinaryEncoder directBinaryEncoder(OutputStream out, BinaryEncoder reuse) {
        return new BinaryEncoder(out);
    }
}
