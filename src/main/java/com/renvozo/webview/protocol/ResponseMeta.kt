/*
 * Gson-serialised metadata attached to every WebViewResult. The no-argument form, with code 0 and
 * an empty message, is what these protocols send for success. appVersion is read from WebContent
 * when the object is built, and webviewVersion defaults to a fixed string. @JvmOverloads lets Java
 * callers drop trailing arguments, and params can be replaced later through setParams.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName

data class ResponseMeta @JvmOverloads constructor(
    @SerializedName("params") private var params: Any? = null,
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") private val message: String? = "",
    @SerializedName("appVersion") private val appVersion: String = WebContent.appVersion,
    @SerializedName("webviewVersion") private val webViewVersion: String = "5.8.9",
) {

    fun setParams(params: Any?) {
        this.params = params
    }

    override fun toString(): String {
        return "Meta(code=$code, message=$message, params=$params, appVersion=$appVersion, webViewVersion=$webViewVersion)"
    }
}
