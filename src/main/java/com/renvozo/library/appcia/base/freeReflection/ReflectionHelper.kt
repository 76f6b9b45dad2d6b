/*
 * Passes signatures to Reflection.unseal unless forbidUnseal is set, and remembers success so
 * later unsealAll calls skip the call.
 */
package com.renvozo.library.appcia.base.freeReflection

import com.renvozo.library.appcia.base.log.AppCIALog

object ReflectionHelper {

    @Volatile
    var isUnsealSuccess = false

    private val methodSignatures = arrayListOf("L")

    var forbidUnseal = false

    fun unseal(methodsSignatures: List<String>): Int {
        return if (forbidUnseal) {
            AppCIALog.d1("us", "not supported")
            0
        } else {
            Reflection.unseal(methodsSignatures)
        }
    }

    fun unsealAll(): Boolean {
        synchronized(this) {
            if (isUnsealSuccess) {
                return true
            }
            // Zero means success, including the zero returned when blocked.
            isUnsealSuccess = unseal(methodSignatures) == 0
        }
        return isUnsealSuccess
    }
}
