package com.renvozo.onelinker.internal

import java.io.File

/**
 * Paths of libraries stored inside an apk, written "archive.apk!/lib/abi/libname.so".
 */
object ArchivePaths {

    /**
     * Splits "archive!/entry" at the first "!/" into the archive path and the entry name.
     */
    @JvmStatic
    fun splitArchivePath(path: String): android.util.Pair<String, String> {
        val index = path.indexOf("!/")
        return android.util.Pair(path.substring(0, index), path.substring(index + 2))
    }

    /**
     * Another readable path of the same archive (its canonical path), or null when there is none.
     */
    @JvmStatic
    fun resolveArchivePath(archivePath: String): String? {
        val canonical = runCatching { File(archivePath).canonicalPath }.getOrNull() ?: return null
        return canonical.takeIf { it != archivePath && File(it).canRead() }
    }
}
