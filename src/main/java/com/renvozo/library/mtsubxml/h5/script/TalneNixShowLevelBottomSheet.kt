/*
 * Shows a level-up bottom sheet requested by the web page. The parameters arrive as a Model and
 * select a server window config by scene and appId; if there is no config, nothing is shown. The
 * config gets the trace id and appScene "1". Each level's preferred flag is set from
 * selectedIndex, and the levels, productId and a LevelBottomSheetScriptCallback go to
 * LanveBexLevelUpDialog.showWithLevels.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import api.model.ProductListData
import app.billing.util.TalneNixConfigTransfer
import com.renvozo.library.mtsubxml.ui.LanveBexLevelUpDialog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import subscription.config.TalneNixConfig
import java.util.UUID

internal class TalneNixShowLevelBottomSheet(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {


    override fun isNeedProcessInterval(): Boolean = true


    override fun execute(): Boolean {
        requestParams(true, ParamCallback(),)
        return true
    }

    inner class ParamCallback : JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(model: Model) {
            TalneNixConfigTransfer.getWindowConfig(model.scene, model.appId)?.let { serverConfig ->
                serverConfig.pointArgs.traceId = model.businessTraceId
                serverConfig.appScene = "1"
                // The activity must be a FragmentActivity. The apply block changes the model's own
                // level objects before they are passed on.
                LanveBexLevelUpDialog().showWithLevels(activity as FragmentActivity,serverConfig, model.apply {
                    // With three levels and selectedIndex 2, preferred becomes 0, 0, 1; an index
                    // outside the list leaves every level at 0.
                    levels.forEachIndexed { index, data ->
                        data.preferred = if (selectedIndex == index) 1 else 0 //按照 H5 方传参的安卓方兼容，不为0为true，现在选中的那一个index就是 1
                    }
                }.levels, model.productId, LevelBottomSheetScriptCallback(this@TalneNixShowLevelBottomSheet, model))
            }
        }
    }

    class Model : UnProguard {
        var appId = TalneNixConfig.appId

        var scene = ""

        /**
         * Defaults to 0, so the first level is preferred when the page sends no index.
         */
        var selectedIndex = 0

        var trackParams: HashMap<String, String> = hashMapOf()

        var productId = ""

        var businessTraceId: String = UUID.randomUUID().toString()

        var levels: List<ProductListData.UpLevel> = listOf()
    }
}
