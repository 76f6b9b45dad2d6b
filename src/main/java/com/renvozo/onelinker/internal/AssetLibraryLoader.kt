/*
 * Gives a caller a FileChannel over a native library, given either as a plain file path or as an
 * entry inside an apk written as apkPath!/entry. Apk entries are read through AssetManager
 * instances created by reflection and cached per apk path, so libraries from one apk share one
 * instance. close() closes every cached AssetManager and marks the loader closed; after that,
 * opening an apk entry fails, while plain files still open.
 */
package com.renvozo.onelinker.internal

import android.content.res.AssetManager
import java.io.File
import java.io.RandomAccessFile
import java.io.Closeable
import java.nio.channels.FileChannel
import java.util.LinkedHashMap

/**
 * Opens native library files; libraries inside an apk are opened through an AssetManager.
 */
internal class AssetLibraryLoader : Closeable {

    /**
     * Map with key is the apk path, value is AssetManager of the apk's assets.
     */
    private val assetManagers = LinkedHashMap<String, AssetManager>()

    /**
     * Set only by close() and checked before any apk entry is opened.
     */
    private var closed = false

    /**
     * Passes the library's [FileChannel] to [l1].
     */
    @Throws
    fun openLibrary(
        nativePath: String,
        l1: (FileChannel) -> Unit
    ) {

        // A path without !/ is a regular file that must exist; both the file and its channel are
        // closed once l1 returns.
        if (!nativePath.contains("!/")) {
            val libraryFile = File(nativePath)
            check(libraryFile.exists()) {
                "The nativePath file does not exist $nativePath"
            }

            RandomAccessFile(libraryFile, "r")
                .use {
                    it.channel.use(l1)
                }

            return
        }

        // The entry is the text after the last !/ and the apk is the text before the first, e.g.
        // /x/base.apk!/lib/x86_64/a.so gives apk /x/base.apk and entry lib/x86_64/a.so.
        val libraryPathInZip = nativePath.split("!/").last()
        fun assetManager(apkPath: String): AssetManager {
            check(!closed) { "libraryFileHandler is closed. $nativePath" }
            if (!nativePath.contains("!/")) {
                throw IllegalStateException("Non-memory-mapped native cannot be opened through Assets. $nativePath")
            }

            // Store AssetManager by assets path.
            return assetManagers.getOrPut(apkPath) {
                // A new AssetManager starts empty; addAssetPath, invoked by reflection, attaches
                // the apk so openNonAssetFd can find entries in it.
                AssetManager::class.java.newInstance().apply {
                    val addAssetPathMethod = findMethod<AssetManager, Int>("addAssetPath", String::class.java)
                    addAssetPathMethod.invoke(this, apkPath)
                }
            }
        }

        assetManager(nativePath.split("!/").first())
            .openNonAssetFd(libraryPathInZip)
            .use { f ->
                val startOffset = f.startOffset
                // The stream covers the apk file, so its channel is moved to the entry's start
                // offset before l1 reads it.
                f.createInputStream()
                    .use { fis ->
                        fis.channel.position(startOffset) // 定位
                        fis.channel.use(l1)
                    }
            }
    }

    @Throws
    override fun close() {
        // Closes every cached instance and clears the cache before flagging the loader closed.
        assetManagers
            .forEach { (_, assets) ->
                assets.close()
            }
        assetManagers.clear()
        closed = true
    }
}
