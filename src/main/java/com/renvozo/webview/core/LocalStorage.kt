/*
 * Holds one stored key/value entry with its scope, lifetime and timestamps, serialized by Gson
 * under the @SerializedName names.
 */
package com.renvozo.webview.core

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/**
 * 本地数据存储对象
 */
class LocalStorage : UnProguard {

    @SerializedName("key")
    var key: String? = null

    @SerializedName("value")
    var value: String = ""

    @SerializedName("scope")
    var scope: String? = null

    /**
     * 存储周期，单位为秒, 默认30天（30*86400)
     */
    @SerializedName("age")
    var age: Int = 30 * 86400 // 默认周期30天

    @SerializedName("createdDate")
    var createdDate: Long = System.currentTimeMillis()

    /**
     * 失效时间戳
     */
    @SerializedName("expiredDate")
    var expiredDate: Long = 0L

    @SerializedName("updatedDate")
    var updatedDate: Long = System.currentTimeMillis()

    @SerializedName("updateBy")
    var updateBy: String = ""
}
