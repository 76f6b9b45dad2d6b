/*
 * Loads native libraries once each, tracking loaded paths and names in a registry. loadLibrary
 * tries the system loader first, then a direct path load. Finally it reads the library's ELF
 * needed entries and loads its dependencies first, deepest first. loadFromPath serializes work per
 * path with striped locks. For paths inside an unreadable archive, it retries through an
 * alternative archive location.
 */
package com.renvozo.onelinker.internal

import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import elf.ElfDependencyParser
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

internal object NativeLibraryLoader {
    private val libraryResolver = NativeLibraryResolver()
    private val registry = ResourceIndex()
    private val lockRegistry = Array<Lock>(256) { ReentrantLock() }

    fun loadFromPath(info: NativeInfo, callerClass: Class<*>) {
        val filePath = info.nativePath
        val libName = info.libName
        // This check runs without the lock and is repeated under it, because another thread may
        // have loaded the library in the meantime.
        if (libName != null && registry.names.containsKey(libName) || registry.exists(filePath)) {
            return
        }
        // Striped lock picked by the low 8 bits of the path's hash
        val lock = lockRegistry[filePath.hashCode() and 0xff]
        // One path always maps to the same one of the 256 locks, so concurrent loads of that path
        // run one at a time. Unrelated paths may share a lock.
        lock.lock()
        try {
            if (libName != null && registry.names.containsKey(libName)) return
            if (registry.exists(filePath)) return

            // A "!/" separator marks an entry inside an archive. Opening and closing the archive
            // only tests whether it can be read.
            if (filePath.contains("!/")) {
                val pair = ArchivePaths.splitArchivePath(filePath)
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
                    // When a replacement archive is found, the library loads from it. Both the
                    // original and rewritten paths are then registered, so either is recognized
                    // later. Otherwise the original path is tried below.
                    val fallbackSrc = ArchivePaths.resolveArchivePath(apkPath)
                    if (fallbackSrc != null) {
                        val rewritten = "$fallbackSrc!/$entryName"
                        libraryResolver.loadLibrary(callerClass, rewritten)
                        registry.add(filePath, libName)
                        registry.add(rewritten, libName)
                        return
                    }
                }
            }
            libraryResolver.loadLibrary(callerClass, filePath)
            registry.add(filePath, libName)
        } finally {
            lock.unlock()
        }
    }

    @JvmStatic
    fun loadLibrary(callerClass: Class<*>, libName: String) {
        if (registry.names.containsKey(libName)) return
        val filePath = libraryResolver.findLibraryPath(callerClass, libName)
        if (registry.exists(filePath)) return
        try {
            // The system loader is tried first. Its UnsatisfiedLinkError is swallowed so the code
            // can fall back to loading by path.
            System.loadLibrary(libName)
            registry.add(filePath, libName)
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
            val expanded = HashSet<String>()
            val queue = ArrayDeque<Pair<String, String>>()
            queue.addFirst(filePath to libName)
            while (queue.isNotEmpty()) {
                // For A needing B and B needing C, the queue grows to C, B, A. The second visits
                // then add C, B and A in that order.
                val (path, name) = queue.first()
                // A library is added when it comes up again, after the dependencies queued in
                // front of it, so every library follows its own dependencies.
                if (!expanded.add(path)) {
                    queue.removeFirst()
                    dependencies[path] = name
                    continue
                }
                // Queues every dependency of this library that has not been added yet
                assetLibraryLoader.openLibrary(path) { channel ->
                    for (dependency in ElfDependencyParser(channel).parseNeededDependencies()) {
                        // libfoo.so is looked up as foo.
                        val dependencyName = dependency.removePrefix("lib").removeSuffix(".so")
                        val dependencyPath = libraryResolver.findLibraryPath(callerClass, dependencyName)
                        if (!dependencies.containsKey(dependencyPath)) {
                            queue.addFirst(dependencyPath to dependencyName)
                        }
                    }
                }
            }
            // The root is dropped here and loaded last, at the end of this method.
            dependencies.remove(filePath)
            dependencies.entries.toList().map { (path, name) -> NativeInfo(path, name) }
        }
        for (dependency in dependencies) {
            loadFromPath(dependency, callerClass)
        }
        loadFromPath(nativeInfo, callerClass)
    }
}
