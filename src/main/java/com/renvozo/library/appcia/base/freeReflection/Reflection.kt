package com.renvozo.library.appcia.base.freeReflection

/**
 * Lifts the hidden-API restrictions for the given signature prefixes through the runtime's
 * exemption list. Returns 0 on success and -1 when the runtime refuses.
 */
object Reflection {

    fun unseal(methodsSignatures: List<String>): Int {
        return try {
            val runtimeClass = Class.forName("dalvik.system.VMRuntime")
            val runtime = runtimeClass.getDeclaredMethod("getRuntime").invoke(null)
            runtimeClass.getDeclaredMethod("setHiddenApiExemptions", Array<String>::class.java)
                .invoke(runtime, methodsSignatures.toTypedArray())
            0
        } catch (e: Throwable) {
            -1
        }
    }
}
