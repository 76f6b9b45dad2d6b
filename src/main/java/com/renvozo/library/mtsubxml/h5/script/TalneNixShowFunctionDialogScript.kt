/*
 * Opens a function purchase dialog for the web page. The page's parameters arrive as a Model,
 * which selects a server window config by scene and appId; if there is no config, nothing happens.
 * The config then gets the tracking data, caller type, trace id and optional function code and
 * count. A LanveBexDialogFragment is built from it and a loading dialog is shown. Products are
 * then requested with MDSubCallback wrapping the dialog. Every config change must happen before
 * the dialog is built, because the product request reads its arguments from dialog.getConfig() and
 * not from the model.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.billing.util.TalneNixConfigTransfer
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.MDSubCallback
import com.renvozo.library.mtsubxml.ui.LanveBexDialogFragment
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import app.logging.MtssLog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import talnenix.webview.TalneNixH5ArgsUtils
import subscription.config.TalneNixConfig
import java.util.UUID

internal class TalneNixShowFunctionDialogScript(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {

    override fun isNeedProcessInterval(): Boolean = true

    override fun execute(): Boolean {
        requestParams(true, ParamCallback())
        return true
    }

    inner class ParamCallback : JsonParamCallback<Model>(Model::class.java) {
        @Suppress("ComplexMethod")
        override fun onReceiveValue(model: Model) {
            val configForServe: TalneNixWindowConfigForServe =
                TalneNixConfigTransfer.getWindowConfig(model.scene, model.appId) ?: return
            // Merges the page's order data and track parameters into configForServe, following the
            // shouldMergeData flag.
            TalneNixH5ArgsUtils.applyTrackArgs(
                configForServe,
                model.trackParams,
                model.orderBigData,
                model.orderBusinessData,
                model.orderMiddlegroundData,
                model.trackParams,
                model.shouldMergeData
            )
            // The host activity must be a FragmentActivity; any other type throws
            // ClassCastException here.
            val activity: FragmentActivity = this@TalneNixShowFunctionDialogScript.activity as FragmentActivity
            // functionCount arrives as a string; "3" gives 3, while a non-numeric value such as
            // "two" is logged and falls back to 1.
            val functionCount = try {
                model.functionCount.toInt()
            } catch (e: Throwable) {
                MtssLog.error("MTScript", e, e.message)
                1
            }
            configForServe.let {
                it.callerType = "1"
                it.pointArgs.traceId = model.businessTraceId

                // An empty code leaves the function code from the server config in place.
                if (model.functionCode.isNotEmpty()) {
                    it.functionModel.functionCode = model.functionCode
                }
                // A count of 1, from the default or from the fallback, keeps the server's count;
                // "3" replaces it with 3. An explicit "1" cannot override it.
                if (functionCount != 1) {
                    it.functionModel.functionCount = functionCount
                }

                val dialog = LanveBexDialogFragment(
                    activity,
                    it,
                    model.messageId,
                    model.isPayAndConsume,
                    model.isOnlyShowProductForVip,
                    FunctionDialogScriptCallback(this@TalneNixShowFunctionDialogScript, model),
                    ""
                )
                // The appId, function code and count, trace id and entrance code for the product
                // request all come from the dialog.
                val config = dialog.getConfig()
                // The loading dialog is shown only when the fragment reports a non-null activity;
                // the product request is sent either way.
                dialog.activity?.let { loadingActivity ->
                    LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(loadingActivity, config.themePathInt)
                }
                TalneNix.getEntranceProductsByFunction(
                    config.appId,
                    config.functionModel.functionCode,
                    config.functionModel.functionCount,
                    MDSubCallback(dialog),
                    config.pointArgs.traceId,
                    dialog.getEntranceCode()
                )

            }
        }
    }

    class Model : UnProguard {
        var appId = TalneNixConfig.appId

        var scene = ""

        var orderBigData = ""
        var orderBusinessData = ""
        var orderMiddlegroundData = ""
        var shouldMergeData = true
        var trackParams: HashMap<String, String> = hashMapOf()

        var functionCode = ""

        /**
         * Kept as a string and parsed in onReceiveValue.
         */
        var functionCount = "1"

        var messageId = ""

        var isPayAndConsume = false

        var isOnlyShowProductForVip = false

        /**
         * A fresh random id per Model unless the page sends one; it becomes pointArgs.traceId.
         */
        var businessTraceId: String = UUID.randomUUID().toString()
    }
}
