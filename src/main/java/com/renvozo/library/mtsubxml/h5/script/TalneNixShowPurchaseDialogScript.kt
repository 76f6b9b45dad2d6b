/*
 * Handles a web-page command that opens a subscription half-screen purchase dialog. The page's
 * JSON arguments are parsed into Model and merged into a window config fetched for the given scene
 * and app id, and that config is handed to a new LanveBexMdDialogFragment. Once the fragment's
 * presenter exists, a loading dialog is requested. A category-group product request is then built
 * from the presenter's config, recorded with a tracking event, and sent with a ProductListCallback
 * bound to that presenter. execute returns at once, and all of this work runs later in the
 * parameter callback.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.DefaultProductsSelection
import com.renvozo.library.mtsubxml.ui.ProductListCallback
import com.renvozo.library.mtsubxml.ui.SubWindowTrackParams
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import com.renvozo.library.mtsubxml.ui.LanveBexMdDialogFragment
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import talnenix.webview.TalneNixH5ArgsUtils
import subscription.config.TalneNixConfig
import app.logging.MtssLog
import api.model.EntranceCategoryListByGroupReqData
import app.billing.util.TalneNixConfigTransfer
import app.billing.util.MainThreadPoster
import app.billing.util.ProductSelection
import java.util.UUID

/**
 * 展示订阅半屏弹窗
 */
class TalneNixShowPurchaseDialogScript(
    activity: Activity?,
    webView: CommonWebView?,
    uri: Uri?
) : BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        // requestParams is called with true and a callback typed to Model, and the parsed Model
        // arrives in onReceiveValue, where the rest of this command runs.
        requestParams(true, object : JsonParamCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                // If no window config exists for this scene and app id, the command stops silently
                // without opening anything or replying to the page.
                val windowConfig = TalneNixConfigTransfer.getWindowConfig(
                    model.scene,
                    model.appId
                ) ?: return
                // The trace id is written into the config first, so the request and the tracking
                // event below carry the page's businessTraceId, or the random UUID that Model
                // creates.
                windowConfig.pointArgs.traceId = model.businessTraceId
                TalneNixH5ArgsUtils.applyTrackArgs(windowConfig,
                    model.trackParams,
                    model.orderBigData,
                    model.orderBusinessData,
                    model.orderMiddlegroundData,
                    model.trackParams,
                    model.shouldMergeData
                )
                // Empty group and tab codes leave the values the window config already holds, so
                // the page overrides only what it actually sends.
                if (model.entranceBizCodeGroup.isNotEmpty()) {
                    windowConfig.entranceBizCodeGroup = model.entranceBizCodeGroup
                }
                if (model.entranceBizCode.isNotEmpty()) {
                    windowConfig.entranceBizCode = model.entranceBizCode
                }

                // Copies each page selection into a new DefaultProductsSelection of tab code and
                // product id; an empty list replaces any selections the config had with an empty
                // one.
                windowConfig.defaultProductSelections = model.defaultProductSelections.map {
                    DefaultProductsSelection(
                        it.entranceBizCode,
                        it.selectProductId
                    )
                }.toList()
                // selectIndex is -1 in Model by default, and the tracking call below turns that
                // into an empty string.
                windowConfig.purchaseWindowSelectIndex = model.selectIndex
                windowConfig.appScene = "1"
                // The activity must be a FragmentActivity for this cast to succeed; the callback
                // is given this script and the model so results can be tied back to the page's
                // call.
                val purchaseDialog = LanveBexMdDialogFragment(
                    activity as FragmentActivity, windowConfig, PurchaseDialogScriptCallback(
                        this@TalneNixShowPurchaseDialogScript, model
                    )
                )
                val presenter = purchaseDialog.presenter
                // Without a presenter there is no config or callback target for the request, so
                // the command logs an error, shows a debug message and stops with no request sent.
                if (presenter == null) {
                    MtssLog.error(
                        "LanveBexMDDialogFragment",
                        null,
                        "fatal error p is $presenter"
                    )
                    MainThreadPoster.showDebugMessage("美豆订阅半窗: presenter为null，可能是Fragment重建导致")
                    return
                }
                // The loading dialog is requested only when the fragment has an activity; the
                // product request below goes out either way.
                purchaseDialog.activity?.let {
                    LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(
                        it, purchaseDialog.config.themePathInt
                    )
                }
                // From here on, every request field is read from the presenter's config rather
                // than from windowConfig.
                val traceId = presenter.config.pointArgs.traceId
                val data = EntranceCategoryListByGroupReqData(
                    presenter.config.entranceBizCodeGroup,
                    presenter.config.appId,
                    traceId
                )
                // platform depends only on TalneNixConfig.disabled: 3 when it is set, 1 otherwise.
                data.platform = if (TalneNixConfig.disabled) 3 else 1
                data.defaultSelectedList =
                    ProductSelection.toSelectionJson(presenter.config.defaultProductSelections)
                data.defaultSelectedTabCode = presenter.config.entranceBizCode
                // The chosen product is derived from the tab code, the window's default product id
                // and the selection list together, through ProductSelection.
                data.defaultSelectedProductId = ProductSelection.getSelectedProductOrDefault(
                    presenter.config.entranceBizCode,
                    presenter.config.purchaseWindowDefaultProductId,
                    presenter.config.defaultProductSelections
                )
                data.selectIndex = presenter.config.purchaseWindowSelectIndex

                // Example: a selectIndex of -1 is tracked as "" and 2 as "2"; a null selection
                // list is tracked as an empty string.
                SubWindowTrackParams.trackRequestEvent(
                    requestType = "purchase_category_group",
                    categoryGroupCode = data.categoryGroupCode,
                    defaultSelectedTabCode = data.defaultSelectedTabCode,
                    defaultSelectedProductId = data.defaultSelectedProductId,
                    selectIndex = data.selectIndex.takeIf { it >= 0 }?.toString() ?: "",
                    traceId = data.traceId,
                    defaultSelectedList = data.defaultSelectedList.orEmpty()
                )

                // The response goes to a ProductListCallback holding the presenter, which receives
                // the result of the group request.
                TalneNix.getEntranceCategoryListByGroup(
                    data, ProductListCallback(presenter)
                )

            }
        })
        // true is returned immediately, before the parameters have arrived.
        return true
    }

    /**
     * Returning true opts this command into the base class's interval processing.
     */
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Arguments parsed from the page; appId starts as TalneNixConfig.appId, and businessTraceId
     * starts as a new random UUID for each instance.
     */
    class Model : UnProguard {
        var appId: String = TalneNixConfig.appId
        var scene: String = ""
        var orderBigData: String  = ""
        var orderBusinessData: String = ""
        var orderMiddlegroundData: String = ""
        var shouldMergeData: Boolean = true

        var entranceBizCode: String = ""
        var entranceBizCodeGroup: String = ""
        var defaultProductSelections: List<DefaultProductsSelection> = ArrayList()

        var selectIndex: Int = -1 // 默认选中的商品

        var businessTraceId: String = UUID.randomUUID().toString()
        var tabActiveType: Int = 0
        var trackParams: HashMap<String, String> = HashMap<String, String>(0)
    }
}
