/*
 * Tries to load the native library when an instance is built, until one load succeeds in the
 * process, then exposes methods implemented by that library.
 */
package com.bradalin.jni

import androidx.annotation.Keep
import loader.NativeLoader

/**
 * Native bridge of the Teemo SDK; class and method names are bound by the native library.
 */
@Keep
class Tu {
    // 判定要不要加载SO
    companion object {

        const val SDMT_TYPE_M = 0
        const val SDMT_TYPE_A = 1

        /**
         * Volatile so the unlocked first check sees a load completed on another thread.
         */
        @Volatile
        private var sIsLibLoaded: Boolean = false

        private val sLock = Any()
    }

    init {
        if (!sIsLibLoaded) {
            synchronized(sLock){
                if(!sIsLibLoaded){
                    // Any Throwable from the load, errors included, is swallowed and leaves the
                    // flag false, so a later construction tries again.
                    sIsLibLoaded = try {
                        NativeLoader.load("")
                        true
                    } catch (e: Throwable) {
                        false
                    }
                }
            }
        }
    }

    external fun unzI(): Boolean
    external fun ontI(): Boolean
    external fun vsvr(value: String): String
    external fun sal(androidSystemVersion: Int, value: String): Boolean
    external fun sdmt(type: Int): String
}
