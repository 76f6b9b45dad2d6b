/*
 * Gson-mapped login option holding display text, the method string exchanged with the server, and
 * a platform value read from JSON key icon.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

class LoginMethodBean {
    /**
     * 展示的文案，默认
     */
    @SerializedName("content")
    var content: String? = null

    /**
     * 后台与 App 交互的字段
     */
    @SerializedName("method")
    var method: String? = ""

    /**
     * 本地做适配的字段
     */
    @SerializedName("icon")
    var platform: String = ""
}
