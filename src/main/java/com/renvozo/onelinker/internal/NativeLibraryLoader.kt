package com.renvozo.onelinker.internal

import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import androidx.core.view.w0
import com.bumptech.glide.load.engine.q
import com.google.common.collect.d1_2
import java.util.concurrent.locks.Lock

internal object NativeLibraryLoader {
    private val libraryResolver = NativeLibraryResolver()
    private val registry = ResourceIndex()
    private val lockRegistry = q(2)

    fun loadFromPath(info: NativeInfo, callerClass: Class<*>) {
        val filePath = info.path
        val libName = info.libName
        if (libName != null && registry.loadedLibNames.containsKey(libName) || registry.contains(filePath)) {
            return
        }
        // Striped lock picked by the low 8 bits of the path's hash
        @Suppress("UNCHECKED_CAST")
        val lock = (lockRegistry.a as Array<Lock>)[filePath.hashCode() and 0xff]
        lock.lock()
        try {
            if (libName != null && registry.loadedLibNames.containsKey(libName)) return
            if (registry.contains(filePath)) return

            if (filePath.contains("!/")) {
                val pair = d1_2.F(filePath)
                val apkPath = pair.first
                val entryName = pair.second
                var ok = false
                try {
                    val fd = Os.open(apkPath, OsConstants.O_RDONLY, 0)
                    Os.close(fd)
                    ok = true
                } catch (e: ErrnoException) {
                }
                if (!ok) {
                    val fallbackSrc = w0.o(apkPath)
                    if (fallbackSrc != null) {
                        val rewritten = "$fallbackSrc!/$entryName"
                        libraryResolver.loadLibrary(callerClass, rewritten)
                        registry.record(filePath, libName)
                        registry.record(rewritten, libName)
                        return
                    }
                }
            }
            libraryResolver.loadLibrary(callerClass, filePath)
            registry.record(filePath, libName)
        } finally {
            lock.unlock()
        }
    }

    fun loadLibrary(callerClass: Class<*>, libName: String) {
        if (registry.loadedLibNames.containsKey(libName)) return
        val filePath = libraryResolver.findLibraryPath(callerClass, libName)
        if (registry.contains(filePath)) return
        try {
            System.loadLibrary(libName)
            registry.record(filePath, libName)
            return
        } catch (e: UnsatisfiedLinkError) {
        }
        val nativeInfo = NativeInfo(filePath, libName)
        try {
            loadFromPath(nativeInfo, callerClass)
            return
        } catch (e: UnsatisfiedLinkError) {
        }
        val dependencies = AssetLibraryLoader().use { assetLibraryLoader ->
            val dependencies = LinkedHashMap<String, String>()
            val queue = ArrayDeque<Pair<String, String>>()
            queue.addFirst(filePath to libName)
            while (queue.isNotEmpty()) {
                val (path, name) = queue.removeFirst()
                if (dependencies.containsKey(path)) continue
                dependencies[path] = name
                // Queues every dependency of this library that has not been seen yet
                assetLibraryLoader.openLibrary(path) { dependencyName ->
                    val dependencyPath = libraryResolver.findLibraryPath(callerClass, dependencyName)
                    if (!dependencies.containsKey(dependencyPath)) {
                        queue.addLast(dependencyPath to dependencyName)
                    }
                }
            }
            dependencies.remove(filePath)
            dependencies.entries.toList().map { (path, name) -> NativeInfo(path, name) }
        }
        for (dependency in dependencies) {
            loadFromPath(dependency, callerClass)
        }
        loadFromPath(nativeInfo, callerClass)
    }
}
