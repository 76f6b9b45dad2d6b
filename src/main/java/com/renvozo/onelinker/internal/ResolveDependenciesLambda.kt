/*
 * Reads the needed-library entries of one ELF file and queues the ones still to be handled. It is
 * invoked with a library's FileChannel and pushes each new dependency's path and name onto the
 * front of the shared stack, so the most recently found dependency is taken first by whoever pops
 * from the front.
 */
package com.renvozo.onelinker.internal

import elf.ElfDependencyParser
import java.nio.channels.FileChannel
import java.util.LinkedHashMap

private class ResolveDependenciesLambda(
    /**
     * 调用方Class
     */
    private val callerClass: Class<*>?,
    private val dependencies: LinkedHashMap<String, String>,
    private val stack: ArrayDeque<Pair<String, String>>,
) : (FileChannel) -> Unit {
    override fun invoke(fileChannel: FileChannel) {
        ElfDependencyParser(fileChannel).use { parser ->
            for (dependency in parser.parseNeededDependencies()) {
                fun getLibraryName(libraryName: String): String = let {
                    // Strips the lib prefix and .so suffix, e.g. libfoo.so becomes foo; other
                    // names pass through unchanged.
                    if (libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
                        libraryName.substring(3, libraryName.length - 3)
                    } else {
                        libraryName
                    }
                }

                val libraryName = getLibraryName(dependency)
                // A name already present as a key in registry.assetManagers is skipped.
                if (registry.assetManagers.containsKey(libraryName)) {
                    continue
                }

                // An unresolvable name throws UnsatisfiedLinkError and ends the parse; paths under
                // /system/ and paths already in dependencies are not queued.
                val subDepPath = libraryResolver.findLibraryPath(callerClass, libraryName)
                if (!subDepPath.startsWith("/system/") && !dependencies.containsKey(subDepPath)) {
                    stack.addFirst(Pair(subDepPath, libraryName))
                }
            }
        }
    }
}
