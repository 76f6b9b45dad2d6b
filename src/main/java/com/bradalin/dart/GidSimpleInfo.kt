/*
 * A gid tied to the device model, which is serialized by Gson as "id" and "dm".
 */
package com.bradalin.dart

import android.os.Build
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class GidSimpleInfo(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("dm")
    private val dm: String = Build.MODEL,
) {
    /**
     * Needs the stored model to equal the current Build.MODEL and the id to be non-empty.
     */
    fun isDeviceMatch(): Boolean {
        return TextUtils.equals(dm, Build.MODEL) && !TextUtils.isEmpty(id)
    }
}
