package com.renvozo.onelinker.internal

/**
 * All native related info of an apk contains native library.
 *
 * @param libName name of the native library, like `native-lib` of 'libnative-lib.so'.
 * @param nativePath native library path
 */
data class NativeInfo(
    /**
     * 例如
     * 1. /data/app/~~7mni6HxJ2iKMH9X2mTuARA==/packageName-iIwaBT2NbkULCKGxQ6c7ag==/base.apk!/lib/x86_64/x86_64.so
     * 2. x86_64.so
     */
    val nativePath: String,

    /**
     * Library的名称。例如
     * [x86_64.so] -> x86_64
     */
    val libName: String?
)
