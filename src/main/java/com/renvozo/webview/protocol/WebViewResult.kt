/*
 * Serialized reply envelope for the page: a handler code, a meta, and a response body that
 * defaults to an empty map.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName

data class WebViewResult @JvmOverloads constructor(
    @SerializedName("handler")
    private var handleCode: String,

    @SerializedName("meta")
    val meta: ResponseMeta,

    @SerializedName("response")
    val response: Any = emptyMap<String, Any>(),
)
