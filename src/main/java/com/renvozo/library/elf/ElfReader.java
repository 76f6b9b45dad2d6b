/*
 * Wraps two native entry points that take an APK path, a list of byte arrays and a key, and return
 * a string array. The static block loads the native library when the class is initialised. Each
 * public method checks its required arguments for null, calls its native method, and on
 * UnsatisfiedLinkError reloads the library and retries once.
 */
package com.renvozo.library.elf;

import android.content.Context;

import androidx.annotation.Keep;

import app.nativeloader.NativeLibLoader;

public class ElfReader {

    static {
        NativeLibLoader.loadNativeLibrary();
    }

    @Keep
    private static native String[]/*value_list*/ nativeReadElf(
            String/*apk_path*/ apkPath,
            byte[][]/*signature_block_ids_list*/ signature_block_ids_list_kt,
            String/*key*/ key,
            Object/*Context*/ pContext);
    @Keep
    private static native String[]/*value_list*/ nativeReadElfV1(
            String/*apk_path*/ apkPath,
            byte[][]/*signature_block_ids_list*/ signature_block_ids_list_kt,
            String/*key*/ key);

    public static String[]/*value_list*/ readElfWithContext(
            String/*apk_path*/ apkPath,
            byte[][]/*signature_block_ids_list*/ signature_block_ids_list_kt,
            String/*key*/ key,
            Context/*Context*/ pContext) {
        //guard for nonnull
        if(apkPath==null)throw new NullPointerException();
        if(key==null)throw new NullPointerException();
        if(pContext==null)throw new NullPointerException();
        //call native code
        try {
            // The retry in the catch runs at most once; if the library still cannot be linked, the
            // second call's error reaches the caller.
            return nativeReadElf(apkPath,signature_block_ids_list_kt, key, pContext);
        } catch (UnsatisfiedLinkError e) {
            //re-load
            NativeLibLoader.loadNativeLibrary();
            return nativeReadElf(apkPath,signature_block_ids_list_kt, key, pContext);
        }
    }
    public static String[]/*value_list*/ readElfSimple(
        String/*apk_path*/ apkPath,
        byte[][]/*signature_block_ids_list*/ signature_block_ids_list_kt,
        String/*key*/ key) {
        //guard for nonnull
        if(apkPath==null)throw new NullPointerException();
        if(key==null)throw new NullPointerException();
        //call native code
        try {
            // Same null checks and single retry as readElfWithContext, but only apkPath and key
            // are checked and no context is passed to the three-argument native method.
            return nativeReadElfV1(apkPath,signature_block_ids_list_kt, key);
        } catch (UnsatisfiedLinkError e) {
            //re-load
            NativeLibLoader.loadNativeLibrary();
            return nativeReadElfV1(apkPath,signature_block_ids_list_kt, key);
        }
    }
}
