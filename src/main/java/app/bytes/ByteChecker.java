/*
 * Declares one check that accepts or rejects a byte array.
 */
package app.bytes;

public interface ByteChecker {
    boolean verify(byte[] data);
}
