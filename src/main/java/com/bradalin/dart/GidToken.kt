/*
 * Gid token with its state and lifetime, serialized by Gson under short keys.
 */
package com.bradalin.dart

import android.os.Build
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class GidToken(
    @SerializedName("st")
    val state: Short,
    @SerializedName("ex")
    private val ex: Long,
    @SerializedName("tk")
    val token: String,
    @SerializedName("cs")
    private val cs: Long = System.currentTimeMillis(),
    @SerializedName("dm")
    private val dm: String = Build.MODEL,
) {
    /**
     * Valid while the model matches and cs + ex is later than now; for example cs 1000 and ex 500
     * stays valid until the clock reaches 1500.
     */
    val isValid: Boolean
        get() = TextUtils.equals(dm, Build.MODEL) && cs + ex > System.currentTimeMillis()
}
