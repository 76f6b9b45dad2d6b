package com.renvozo.library.analytics.base.crypto.lightavro;

import java.io.Flushable;
import java.io.IOException;

/**
 * Writes values in the Avro binary format. Maps and arrays are written as one block: setItemCount
 * gives the number of items, each item starts with startItem, and the end writes the closing 0.
 */
public abstract class Encoder implements Flushable {

    public abstract void writeInt(int n) throws IOException;

    public abstract void writeLong(long n) throws IOException;

    public abstract void writeDouble(double d) throws IOException;

    public abstract void writeString(String s) throws IOException;

    /**
     * The branch of a union: 0 for absent, 1 for present in the SDK's schemas.
     */
    public void writeIndex(int unionIndex) throws IOException {
        writeInt(unionIndex);
    }

    public void writeMapStart() throws IOException {
    }

    public void writeArrayStart() throws IOException {
    }

    public void setItemCount(int itemCount) throws IOException {
        setItemCount((long) itemCount);
    }

    public void setItemCount(long itemCount) throws IOException {
        if (itemCount > 0) {
            writeLong(itemCount);
        }
    }

    public void startItem() throws IOException {
    }

    public void writeMapEnd() throws IOException {
        writeLong(0);
    }

    public void writeArrayEnd() throws IOException {
        writeLong(0);
    }
}
