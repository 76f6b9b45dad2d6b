/*
 * Loads the native library "httpelf" and exposes the single JNI call send, which takes a native
 * instance handle, one of the OP_ codes below and an optional argument.
 */
package com.renvozo.library.httpsign.algorithm

import android.content.Context
import com.renvozo.library.httpsign.HttpSignGlobal
import com.getkeepsafe.relinker.ReLinker

object NativeSign {

    const val OP_NATIVE_CREATE = 0x6a
    const val OP_NATIVE_RELEASE = 0x6b

    const val OP_SET_APP_ID = 0x7a
    const val OP_SET_APP_ID_A = 0x7b
    const val OP_SET_ACCESS_TOKEN = 0x7c
    const val OP_SET_PATH_A = 0x7d
    const val OP_SET_QUERY_PARAMS = 0x7e
    const val OP_SET_APP_INFO_A = 0x8a

    const val OP_EXECUTE = 0x9a

    init {
        val globalContext: Context? = HttpSignGlobal.globalContext
        // ReLinker loads the library only when a global Context has been set; otherwise the plain
        // system loader is used.
        if (globalContext == null) {
            System.loadLibrary("httpelf")
        } else {
            ReLinker.loadLibrary(globalContext, "httpelf")
        }
    }

    external fun send(nativeInstance: Long, op: Int, obj: Any?): Any?
}
