/*
 * Handles the category list response for the purchase window, with the host presenter as the
 * shared state that every step reads and writes. A failure hides loading, tells the caller the
 * window closed and shows either the raw error or a generic network toast. A success filters
 * products unless disabled, hides loading and sends tracking. It then either aborts on thin data
 * or fills bottom explanations, copies products and the default category onto the host, and shows
 * the dialog fragment.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.mtsubxml.R
import subscription.config.TalneNixConfig
import app.coroutines.DialogUtils
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import api.model.CategoriesData
import api.model.ErrorData
import app.billing.util.MainThreadPoster
import app.billing.util.ProductFilter

class ProductListCallback(
    private val host: LanveBexDialogPresenter
) : TalneNix.ResultCallback<CategoriesData> {

    override fun onFailure(error: ErrorData) {
        LanveBexLoadingDialog.hide(host.activity)
        MtssLog.info("LanveBexMDDialogFragment", "show getEntranceSubProductListByBizCode fail:$error")
        // Every failure reaches the caller's close callback, before any message is shown.
        host.callback?.onClose()
        // pre环境显示错误信息便于调试，非pre环境显示通用错误提示
        if (TalneNixConfig.apiEnvironment == TalneNixAppOptions.ApiEnvironment.PRE) {
            host.showToast("errorMsg:${error.message},errorCode:${error.errorCode}")
        } else {
            DialogUtils.showToastWithResId(
                host.config.themePathInt,
                R.string.talnenix_vip__vip_sub_network_error,
                host.activity
            )
        }
    }

    override fun onSuccess(request: CategoriesData) {
        val presenter = host
        val categoriesData = request
        // When TalneNixConfig.disabled is set, both product lists go through unfiltered.
        if (!TalneNixConfig.disabled) {
            // 根据监听商品的参数，判断前端展示的商品
            categoriesData.categories.forEach { categories ->
                ProductFilter.filterRequestProducts(categories.scribeProduct)
                // scribeProduct is passed to filterRequestProducts without being reassigned, while
                // meidouProduct is replaced by whatever filterVisibleProducts returns.
                categories.meidouProduct = ProductFilter.filterVisibleProducts(categories.meidouProduct)
            }
        }
        val config = presenter.config
        // 购买窗口埋点参数
        val windowTrackParams = SubWindowTrackParams.buildBaseParams(config, "").apply {
            put("surface", "purchase_window")
            put("category_group_code", config.entranceBizCodeGroup)
            put("category_count", categoriesData.categories.size.toString())
            put("category_biz_codes", categoriesData.categories.joinToString(",") { it.entranceBizCode.toString() })
            put("category_types", categoriesData.categories.joinToString(",") { it.categoryType.toString() })
            // Each entry is written as bizCode:productId, so two selections give "b1:p1,b2:p2".
            put("default_product_selections", config.defaultProductSelections.joinToString(",") { "${it.entranceBizCode}:${it.selectProductId}" })
            put("purchase_window_default_product_id", config.purchaseWindowDefaultProductId)
        }
        LanveBexLoadingDialog.hide(presenter.activity)
        // This is recorded before validation, so it is still sent when the check below aborts the
        // window.
        TalneNixAnalytics.trackSubscribeError(presenter.appId.toString(),
            presenter.config.appScene,
            presenter.config.callerType,
            "3", presenter.config.pointArgs.traceId, presenter.config.entranceBizCodeGroup, "0")
        // 订阅窗需要2个tab数据来源
        val scribeProduct = categoriesData.categories.find { it.categoryType == 1 }?.scribeProduct?.products
        // A single category aborts here even if it holds subscription products, because at least
        // two categories are required.
        if (categoriesData.categories.isEmpty() ||
            categoriesData.categories.size < 2 ||
            scribeProduct.isNullOrEmpty()
        ) {
            TalneNixAnalytics.trackSubscribeWarning(
                presenter.appId.toString(),
                presenter.config.appScene,
                presenter.config.callerType, "3",
                presenter.config.pointArgs.traceId,
                presenter.config.entranceBizCodeGroup
            )
            MainThreadPoster.showDebugMessage(
                "美豆订阅半窗: 商品分类数据不足" +
                        " dataSize=${categoriesData.categories.size}" +
                        " bizCodeGroup=${presenter.config.entranceBizCodeGroup}"
            )
            // On abort, the script handler is cancelled before the caller's close callback, and
            // the return keeps the dialog from showing.
            presenter.scriptHandler.onCancel()
            presenter.callback?.onClose()
            return
        }

        // 美豆商品有辅助说明时，填入第一个为空的底部说明
        categoriesData.categories.forEach { category ->
            category.meidouProduct.forEach { product ->
                if (product.assistDesc.isNotBlank()) {
                    // assistDesc goes into explain if that is blank, otherwise into explain2 if
                    // that is blank, each after its icon is reset. If both hold text or
                    // bottomExplain is null, assistDesc is dropped.
                    if (product.bottomExplain?.explain?.isBlank() == true) {
                        product.bottomExplain?.resetIcon()
                        product.bottomExplain?.explain = product.assistDesc
                    } else if (product.bottomExplain?.explain2?.isBlank() == true) {
                        product.bottomExplain?.resetIcon2()
                        product.bottomExplain?.explain2 = product.assistDesc
                    }
                }
            }
        }
        presenter.categoriesData = categoriesData
        var defaultCategoryType = 0
        // Categories of the same type overwrite each other, so the last one wins for both the
        // product lists and the default type. Every type other than 1 is stored as meidou.
        categoriesData.categories.forEach { category ->
            if (category.categoryType == 1) {
                presenter.scribeProducts = category.scribeProduct
            } else {
                presenter.meidouProducts = category.meidouProduct
            }
            if (category.defaultSelect == 1) {
                defaultCategoryType = category.categoryType
            }
        }
        // This holds the categoryType of the last category flagged defaultSelect == 1, or 0 if
        // none is flagged. RightsDataCallback compares this field with 1 to choose banners.
        presenter.retryCount = defaultCategoryType
        if (categoriesData.categories.isNotEmpty()) {
            presenter.firstIsScribe = categoriesData.categories[0].categoryType == 1
        }
        // The dialog is shown only after all host fields are set, using the activity's fragment
        // manager and a fixed tag.
        presenter.view.show(presenter.activity.supportFragmentManager, "LanveBexMDDialogFragment")
    }

    override fun isActive(): Boolean {
        return false
    }
}
