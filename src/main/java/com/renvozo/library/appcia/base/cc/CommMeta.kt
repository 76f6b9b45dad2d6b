/*
 * Holds an error code and message read from the JSON "code" and "msg" fields.
 */
package com.renvozo.library.appcia.base.cc

import com.google.gson.annotations.SerializedName

data class CommMeta(
    /**
     * 错误码
     */
    @SerializedName("code") val code: Int,
    /**
     * 错误信息
     */
    @SerializedName("msg") val msg: String
)
