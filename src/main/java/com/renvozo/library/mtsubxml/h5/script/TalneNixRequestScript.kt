/*
 * Forwards a network request described by the web page to TalneNix.commandRequest. execute asks
 * for the page's parameters, and ParamCallback receives them as a Model. It then adds app_id to
 * the body if it is missing, builds CommandRequestData with the current user id, and passes the
 * model to RequestResultCallback along with the response.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import app.account.AccountServiceImpl
import api.model.CommandRequestData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import subscription.config.TalneNixConfig

internal class TalneNixRequestScript(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {

    override fun isNeedProcessInterval(): Boolean = true

    override fun execute(): Boolean {
        requestParams(true, ParamCallback())
        return true
    }

    inner class ParamCallback : JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(model: Model) {
            // An app_id sent by the page is kept; only when the key is absent is Model.appId
            // copied in.
            if (!model.data.containsKey("app_id")) {
                model.data["app_id"] = model.appId
            }
            // A slash is always prepended to the path, so a url of "v2/items" is sent as
            // "/v2/items".
            TalneNix.commandRequest(
                CommandRequestData(
                    "/${model.url}",
                    model.method,
                    model.header,
                    model.timeout,
                    model.data,
                    AccountServiceImpl.getUserId()
                ), RequestResultCallback(this@TalneNixRequestScript, model)
            )
        }
    }

    class Model : UnProguard {
        /**
         * Defaults to the configured app id unless the page supplies its own.
         */
        var appId = TalneNixConfig.appId

        var scene = ""

        var url = ""

        var method = ""

        var header = hashMapOf<String, String>()

        var data = hashMapOf<String, String>()

        /**
         * Stays 0 when the page sends none, and is passed into CommandRequestData unchanged.
         */
        var timeout = 0L
    }
}
