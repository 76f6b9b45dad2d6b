/*
 * Answers a page's question of whether an app with a given package name is installed. In basic
 * mode, execute refuses with code 401001; otherwise it asks for the JSON parameters.
 * AppInstallCallback looks up the package through PackageManager and posts a WebViewResult whose
 * data map holds status true or false, with code 0 in every branch.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard

/**
 * h5检测app是否安装
 *
 * 参数 package 为包名，返回的 status 表示是否已安装
 */
class AppInstallProtocol : BaseCommandScript {

    constructor(activity: Activity?, webView: CommonWebView?, uri: Uri?) : super(activity, webView, uri)

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            // The refusal is sent before any parameters are read, so no package lookup happens.
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(null, 401001, "Disagree Privacy Policy")))
            return true
        }

        requestParams1(AppInstallCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class Model : UnProguard {

        /**
         * 包名
         */
        @SerializedName("package")
        var packageName: String? = null
    }

    inner class AppInstallCallback : BaseCommandScript.JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(obj: Model) {
            val model = obj as Model
            val protocol = this@AppInstallProtocol
            val webView = protocol.webView
            // Without a web view, context or package manager, the command ends without a reply.
            if (webView != null && webView.context != null) {
                val pm: PackageManager? = webView.context.packageManager
                if (pm != null) {
                    var responseBody: ResponseMeta
                    val data: HashMap<String, Boolean>
                    val packageName = model.packageName
                    if (!packageName.isNullOrEmpty()) {
                        protocol.appCommandScriptListener.logMessage(packageName)
                        var packageInfo: PackageInfo? = null
                        // getPackageInfo throws when the package is not found. The exception is
                        // swallowed and packageInfo stays null, so the reply reports status false.
                        // For example, a package of com.example.missing gives status false with
                        // the not-installed message.
                        try {
                            packageInfo =
                                pm.getPackageInfo(packageName,
                                                                              0)
                        } catch (e: Exception) {
                        }

                        if (packageInfo == null) {
                            data = hashMapOf("status" to false)
                            responseBody = ResponseMeta(model, 0, "应用未安装")
                        } else {
                            data = hashMapOf("status" to true)
                            responseBody = ResponseMeta(model, 0, "应用已安装")
                        }
                    } else {
                        // An empty or missing package name still gets a reply, with status false
                        // and the empty-name message, and the model is echoed back.
                        data = hashMapOf("status" to false)
                        responseBody = ResponseMeta(model, 0, "包名为空")
                    }

                    protocol.evaluateJavascript(WebViewResult(protocol.handlerCode, responseBody, data))

                }
            }
        }
    }
}
