/*
 * Holds a permission request's type name and an optional status flag, filled from JSON by Gson.
 */
package com.renvozo.webview.protocol.permission

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

internal class PermissionRequestParams : UnProguard {

    @SerializedName("type")
    var type: String = ""

    @SerializedName("status")
    var status: Boolean? = null
}
