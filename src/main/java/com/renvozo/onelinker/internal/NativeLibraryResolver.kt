/*
 * Finds and loads a native library on behalf of a caller class, using that class's loader or, when
 * the caller is null, this class's loader. findLibraryPath returns the loader's full path, or only
 * a mapped file name when a PathClassLoader finds nothing. loadLibrary tries Runtime.load0 by
 * reflection, then Runtime.load with a class loader, then System.load.
 */
package com.renvozo.onelinker.internal

import dalvik.system.BaseDexClassLoader
import dalvik.system.PathClassLoader

internal class NativeLibraryResolver {
    /**
     * 从Class解析出该Class所属的完整的本地库路径
     * @throws UnsatisfiedLinkError 本地库定义出错
     *
     */
    fun findLibraryPath(
        callerClass: Class<*>?,
        libraryName: String,
    ): String {
        val classLoader = callerClass?.classLoader ?: NativeLibraryResolver::class.java.classLoader
        var nativePath: String? = null
        if (classLoader is BaseDexClassLoader) {
            nativePath = classLoader.findLibrary(libraryName)

            // For a PathClassLoader a missing library falls back to the bare file name, e.g. foo
            // becomes libfoo.so on Android.
            if (nativePath == null && classLoader is PathClassLoader) {
                nativePath = System.mapLibraryName(libraryName)
            }
        }

        // Any other loader type, or a null result, ends in UnsatisfiedLinkError.
        if (nativePath == null) {
            throw UnsatisfiedLinkError("$classLoader couldn't find \"${System.mapLibraryName(libraryName)}\"")
        }

        return nativePath
    }

    fun loadLibrary(
        callerClass: Class<*>?,
        libraryPath: String,
    ) {
        //获取系统Runtime
        val runtime = Runtime.getRuntime()
        //反射拿到Runtime类中的load方法，并invoke调用
        try {
            val load0Method = findMethod<Runtime, Unit?>("load0", Class::class.java, String::class.java)
            load0Method.invoke(runtime, callerClass ?: NativeLibraryResolver::class.java, libraryPath)
        } catch (t: Throwable) {
            // Each fallback runs only when the previous reflective call threw; errors from
            // System.load propagate to the caller.
            try {
                val classLoader = callerClass?.classLoader ?: NativeLibraryResolver::class.java.classLoader
                val loadMethod = findMethod<Runtime, Unit?>("load", String::class.java, ClassLoader::class.java)
                loadMethod.invoke(runtime, libraryPath, classLoader)
            } catch (t1: Throwable) {
                System.load(libraryPath)
            }
        }
    }
}
