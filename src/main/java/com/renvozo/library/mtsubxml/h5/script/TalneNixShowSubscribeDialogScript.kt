/*
 * Opens the full subscription window when a web page asks for it. The handler reads Model and
 * looks up a window config for the scene and app. Before display it writes the tracking args,
 * trace id, business codes, default product selections and caller type into that config.
 * displayMode and the config's isShowPayWindowByNewActivity then choose among a fullscreen VIP
 * window, an in-place payment window and a container activity. The first two are given a
 * SubscribeDialogCallback built from this script and the model.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.billing.util.TalneNixConfigTransfer
import com.renvozo.library.mtsubxml.DefaultProductsSelection
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity
import com.renvozo.library.mtsubxml.ui.LanveBexContainerActivity
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import talnenix.webview.TalneNixH5ArgsUtils
import subscription.config.TalneNixConfig
import java.util.UUID

/**
 * 全量弹窗 脚本
 */
class TalneNixShowSubscribeDialogScript(activity: Activity?, webView: CommonWebView?, url: Uri?) :
    BaseCommandScript(
        activity,
        webView,
        url
    ) {
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * 执行脚本
     *
     * 该脚本用于主动拉起全量弹窗并且可以将弹窗的结果回调给 JS
     */
    override fun execute(): Boolean {
        requestParams<Model>(true, SubscribeDialogHandler())

        return true
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class Model : UnProguard {
        var appId: String = TalneNixConfig.appId
        var scene = ""
        /**
         * Each Model instance gets a fresh random UUID here, so a page that sends no
         * businessTraceId still gets a distinct trace id.
         */
        var businessTraceId = UUID.randomUUID().toString()
        var orderBigData = ""
        var orderBusinessData = ""
        var orderMiddlegroundData = ""
        var shouldMergeData = true
        var trackParams = HashMap<String, String>()
        var entranceBizCode = ""
        var entranceBizCodeGroup = ""

        // 该标识用于标准定义是普通弹窗还是全屏弹窗
        var displayMode = "normal"

        // 用于设置多 Tab 页面默认选择的档位
        var defaultProductSelections: MutableList<DefaultProductsSelection> = arrayListOf()
    }

    inner class SubscribeDialogHandler : JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(param: Model) {

            // If no window config is found, the handler returns without sending anything back to
            // JS.
            val vipWindowConfig = TalneNixConfigTransfer.getWindowConfig(
                param.scene,
                param.appId,
                null,
                null,
                "12"
            ) ?: return

            // 传入打点参数
            TalneNixH5ArgsUtils.applyTrackArgs(
                vipWindowConfig,
                param.trackParams,
                param.orderBigData,
                param.orderBusinessData,
                param.orderMiddlegroundData,
                param.trackParams,
                param.shouldMergeData,
            )
            // The page's business trace id replaces the trace id in the config's point args.
            vipWindowConfig.pointArgs.apply {
                traceId = param.businessTraceId
            }

            // 当配置业务 , 非默认使用系统业务点
            if (param.entranceBizCode.isNotEmpty()) {
                vipWindowConfig.entranceBizCode = param.entranceBizCode
            }
            // 配置多 Tab 页面的业务点
            vipWindowConfig.bizCodeByTabs = param.entranceBizCodeGroup

            // 设置档默认选中
            vipWindowConfig.defaultProductSelections = param.defaultProductSelections.map {
                // Selections are copied into new DefaultProductsSelection objects, so the config
                // does not share the Model's list.
                DefaultProductsSelection(it.entranceBizCode, it.selectProductId)
            }.toMutableList()
            //设置H5入口，全量订阅弹窗
            vipWindowConfig.callerType = "1"

            // A displayMode of "fullscreen" routes to the VIP window. Any other value, including
            // the default "normal", falls through to the payment window checks.
            val fragmentActivity = activity as FragmentActivity
            val callback = SubscribeDialogCallback(this@TalneNixShowSubscribeDialogScript, param)
            if (param.displayMode == "fullscreen") {
                TalneNixWindowHelper.routeToVipWindow(fragmentActivity, vipWindowConfig, callback)
                return
            }
            // 未配置新 Activity 展示时，直接在当前页面弹出支付窗口
            if (!vipWindowConfig.isShowPayWindowByNewActivity) {
                TalnenixPaymentActivity(fragmentActivity, vipWindowConfig, null, callback).open()
                return
            }
            // When isShowPayWindowByNewActivity is set, the container activity is started with the
            // config alone.
            LanveBexContainerActivity.LanveBexContainerLauncher.start(fragmentActivity, vipWindowConfig)
        }
    }

}
