package com.renvozo.fdverify.core;

/**
 * Stand-in for the maker's native file-descriptor verification library, which checks that the
 * process runs unmodified. It has no native side here and reports the descriptors as verified.
 */
public final class Vt {
    public static boolean verifyFileDescriptors() {
        return true;
    }
}
