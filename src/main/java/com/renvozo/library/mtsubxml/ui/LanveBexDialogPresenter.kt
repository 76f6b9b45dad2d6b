/*
 * Loads up to three tabs of subscription products, with optional marketing banners, for a
 * half-screen dialog, and then shows that dialog on the main thread. initData first fetches the
 * tab category config. It then requests every tab's product list, and its banner when bannerType
 * is 2, in parallel. Results go into the first/second/third fields, gaps are filled from whichever
 * tab has data, and only then is dataReady set and the fragment shown. reloadAllTabProductLists
 * re-fetches tabs concurrently and touches the adapter only when the currently selected tab's
 * refresh succeeded. Network calls run in the caller's scope, while loading-dialog, toast and
 * fragment work is switched to Dispatchers.Main.
 */
package com.renvozo.library.mtsubxml.ui

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import api.model.EntranceCategoryConfigListByGroupData
import api.model.EntranceCategoryConfigListByGroupReqData
import api.model.GetMarketingModuleData
import api.model.ProductListData
import api.model.ProductListsData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.VipWindowCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import app.product.ProductListChecker
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import subscription.config.TalneNixConfig
import app.billing.util.MainThreadPoster
import app.billing.util.ProductFilter
import app.billing.util.ProductSelection

/**
 * Tabs are modeled as parallel first/second/third fields rather than a list, so changing the
 * three-tab cap means touching every such triple as well as the index-based when blocks in
 * initData.
 */
class LanveBexTabDialogPresenter(dialog: LanveBexDialogFragment) {
    /**
     * The fragment this presenter drives: it is shown at the end of initData, its selectedTabType
     * picks the tab whose refresh decides success, and openSubWindow is called after a red-packet
     * refresh.
     */
    private var view: LanveBexDialogFragment = dialog

    /**
     * 窗口配置
     */
    private var config: TalneNixWindowConfigForServe = TalneNixWindowConfigForServe()
    /**
     * In the shown code the listener is only used to call onClose when no tab can be displayed
     * after loading.
     */
    private var listener: VipWindowCallback? = null
    private var appId: Long = 0

    // Fragment标识常量
    companion object {
        private const val TAG = "LanveBexDialogPresenter"
        private const val FRAGMENT_TAG = "LanveBexDialogFragment"
    }

    /**
     * Must be set before initData reaches its final show step, where requireNotNull throws if it
     * is null; the red-packet branch of the reload also dereferences it with !!.
     */
    private var fragmentActivity: FragmentActivity? = null
    /**
     * Replaced by the category fetch in initData; the !! reads of its data list further down rely
     * on the earlier early return when that list is null or empty.
     */
    var tabInfo = EntranceCategoryConfigListByGroupData()

    // 各tab的商品数据
    var firstTabData = ProductListsData()
    var secondTabData = ProductListsData()
    var thirdTabData = ProductListsData()

    // 不同业务线的数据
    private var firstGroup: ProductListData? = null
    private var secondGroup: ProductListData? = null
    private var thirdGroup: ProductListData? = null

    // 各tab的商品列表、banner 与 banner 文案
    var firstTabProducts: MutableList<ProductItem> = mutableListOf<ProductItem>()
    var secondTabProducts: MutableList<ProductItem> = mutableListOf<ProductItem>()
    var thirdTabProducts: MutableList<ProductItem> = mutableListOf<ProductItem>()
    var firstBanner: GetMarketingModuleData.BenefitItem? = null
    var secondBanner: GetMarketingModuleData.BenefitItem? = null
    var thirdBanner: GetMarketingModuleData.BenefitItem? = null
    var firstBannerText: String = ""
    var secondBannerText: String = ""
    var thirdBannerText: String = ""

    private var productAdapter: LanveBexProductAdapter? = null

    /**
     * Becomes true only after the category, product and scene-tab checks in initData have all
     * passed and before the fragment is shown.
     */
    private var dataReady = false

    /**
     * 初始化数据，按照分组tab页数据进行请求,至少1组数据
     */
    private suspend fun CoroutineScope.initData() {
        val params = EntranceCategoryConfigListByGroupReqData(
            config.bizCodeByTabs, config.appId.toString(), config.pointArgs.getTraceId()
        )
        params.defaultSelectedList = ProductSelection.toSelectionJson(
            config.defaultProductSelections
        )
        tabInfo = LanveBexApiHelper.getCategoryConfigGroup(params)
        // A response with five categories still yields only three tabs and three product requests
        // here; null data becomes an empty list.
        val tabDataList = tabInfo.data?.take(count = 3) ?: emptyList()

        run {
            val config = config
            val properties = SubWindowTrackParams.buildBaseParams(
                config,
                config.entranceBizCode
            )
            properties["biz_code_tabs"] = config.bizCodeByTabs
            // Counts the capped list, so the value is at most 3 even when the server returns more
            // categories.
            properties["tab_count"] = tabDataList.size.toString()
            properties["tab_biz_codes"] =
                tabDataList.joinToString(",") { obj -> obj.entranceBizCode }
            properties["tab_scene_biz_codes"] =
                tabDataList.joinToString(",") { obj -> obj.sceneBizCode }
            properties["tab_names"] = tabDataList.joinToString(",") { obj -> obj.categoryName }
        }
        // Hides the loading dialog and returns without showing the fragment, so a missing category
        // config never opens an empty dialog.
        if (tabInfo.data.isNullOrEmpty()) {
            withContext(Dispatchers.Main) {
                LanveBexLoadingDialog.hide(fragmentActivity)
                MainThreadPoster.showDebugMessage(
                    "订阅半窗: bizCodeTabs分类数据为空，bizCodeByTabs=" + config.bizCodeByTabs
                )
            }
            return
        }

        // 并行获取各tab的商品数据与banner数据
        val deferredList =
            tabDataList.flatMap { tab ->
                val productDeferred = async {
                    // Each tab gets its own product request, passing any preselected product for
                    // that tab's entranceBizCode from defaultProductSelections.
                    LanveBexApiHelper.getProductsByBizCodeSuspend(
                        config.appId, tab.entranceBizCode, config.vipGroupId, TalneNixConfig.isShowRedPacketAnimation, config.pointArgs.getTraceId(),
                        ProductSelection.getSelectedProductIdOrEmpty(tab.entranceBizCode, config.defaultProductSelections),
                        ProductSelection.getSelectedProductOrDefault(tab.entranceBizCode, config.defaultProductId, config.defaultProductSelections)
                    )
                }

                // The deferred list holds, for each tab in order, its product request followed by
                // its banner request when present; awaitAll keeps that order, which the stride
                // indexing below depends on.
                if (config.bannerType == 2) {
                    val bannerDeferred = async {
                        LanveBexApiHelper.requestMarketingModuleDataForApp(
                            config.appId.toString(),
                            tab.entranceBizCode, config.vipGroupId, config.bannerType, config.pointArgs.getTraceId()
                        )
                    }
                    listOf(productDeferred, bannerDeferred)
                } else {
                    listOf(productDeferred)
                }
            }

        // 等待所有请求完成
        val results = deferredList.awaitAll()


        // 第一次处理数据，遍历结果
        tabDataList.forEachIndexed { index, tab ->
            val stride = if (config.bannerType == 2) 2 else 1
            // With bannerType 2 and three tabs, results hold six entries, and the tab at index 1
            // reads its products from 2 and its banner from 3; without banners the stride is 1 and
            // the tab at index 1 reads from 1.
            val productData = results[index * stride] as ProductListsData
            val bannerData = if (config.bannerType == 2) {
                results[index * 2 + 1] as GetMarketingModuleData
            } else {
                // Without a banner request an empty marketing object is used, so the banner and
                // text reads below yield null and "" for that tab.
                GetMarketingModuleData()
            }

            // 前端过滤商品
            ProductFilter.filterRequestProducts(productData)

            // 检查商品列表
            ProductListChecker.check(productData)
            when (index) {
                0 -> {
                    // A tab whose product_list is empty keeps its default data, products, banner
                    // and text, and the fallback passes below fill them from other tabs.
                    if (!productData.product_list.isEmpty()) {
                        handleProductResult(
                            productData, tabInfo.data!![0].entranceBizCode
                        )
                        firstTabData = productData
                        // Only the products of the first entry in product_list become the group
                        // for this tab.
                        firstGroup = ProductListData(productData.product_list.get(0).products)
                        firstTabProducts = buildProductList(bannerData)
                        SubWindowTrackParams.trackBannerExposure(
                            config, tabInfo.data!![0].entranceBizCode, firstTabProducts,
                            bannerData
                        )
                        firstBanner = bannerData.getMarketingInfo()?.getHorizontalBannerPosition()
                        firstBannerText = bannerData.getMarketingInfo()?.getTopNavigation()?.text
                            ?: ""
                    }
                }

                1 -> {
                    if (!productData.product_list.isEmpty()) {
                        handleProductResult(
                            productData, tabInfo.data!![1].entranceBizCode
                        )
                        secondTabData = productData
                        secondGroup = ProductListData(
                            productData.product_list.get(0).products
                        )
                        secondTabProducts = buildProductList(bannerData)
                        SubWindowTrackParams.trackBannerExposure(
                            config, tabInfo.data!![1].entranceBizCode, secondTabProducts, bannerData
                        )
                        secondBanner = bannerData.getMarketingInfo()
                            ?.getHorizontalBannerPosition()
                        secondBannerText = bannerData.getMarketingInfo()?.getTopNavigation()?.text
                            ?: ""
                    }
                }

                2 -> {
                    if (!productData.product_list.isEmpty()) {
                        handleProductResult(
                            productData, tabInfo.data!![2].entranceBizCode
                        )
                        thirdTabData = productData
                        thirdGroup = ProductListData(
                            productData.product_list.get(0).products
                        )
                        thirdTabProducts = buildProductList(bannerData)
                        SubWindowTrackParams.trackBannerExposure(
                            config, tabInfo.data!![2].entranceBizCode, thirdTabProducts, bannerData
                        )
                        thirdBanner = bannerData.getMarketingInfo()
                            ?.getHorizontalBannerPosition()
                        thirdBannerText = bannerData.getMarketingInfo()?.getTopNavigation()?.text
                            ?: ""
                    }
                }
            }
        }

        // 第一次容错校验：防止某个 tab 的商品列表为空
        val fallbackProducts =
            listOf(
                firstTabProducts, secondTabProducts, thirdTabProducts
            )
                .firstOrNull { it.isNotEmpty() }
        // If the first tab came back empty and the second had two items, the first and any other
        // empty tab each receive their own copy of the second tab's two items.
        if (fallbackProducts != null) {
            if (firstTabProducts.isEmpty()) firstTabProducts = fallbackProducts.toMutableList()
            if (secondTabProducts.isEmpty()) secondTabProducts = fallbackProducts.toMutableList()
            if (thirdTabProducts.isEmpty()) thirdTabProducts = fallbackProducts.toMutableList()
        }

        // 第二次容错校验：防止某个 tab 的 banner 为空
        val fallbackBanner = listOf(firstBanner, secondBanner, thirdBanner)
            .firstOrNull { it != null }
        // Unlike products, the borrowed banner is the same BenefitItem instance shared by every
        // tab that lacked one.
        if (fallbackBanner != null) {
            if (firstBanner == null) firstBanner = fallbackBanner
            if (secondBanner == null) secondBanner = fallbackBanner
            if (thirdBanner == null) thirdBanner = fallbackBanner
        }

        // 第三次容错校验：防止某个 tab 的 bannerText 为空白
        val fallbackText = listOf(firstBannerText, secondBannerText, thirdBannerText)
            .firstOrNull { !it.isNullOrBlank() }.orEmpty()
        // orEmpty turns "no tab has text" into "", which is blank, so in that case nothing is
        // overwritten.
        if (fallbackText.isNotBlank()) {
            if (firstBannerText.isNullOrBlank()) firstBannerText = fallbackText
            if (secondBannerText.isNullOrBlank()) secondBannerText = fallbackText
            if (thirdBannerText.isNullOrBlank()) thirdBannerText = fallbackText
        }

        // Checked after the banner fallback, so a banner borrowed from another tab also sets
        // ui_guiding_banner to "1".
        if (firstBanner?.text != null && firstBanner?.text?.isNotEmpty()!!) {
            config.pointArgs.customParams.put("ui_guiding_banner", "1")
        }else{
            config.pointArgs.customParams.put("ui_guiding_banner", "0")
        }

        // 第四次容错校验：首个 tab 无商品时使用其他 tab 的商品数据
        if (firstTabData.productList.isEmpty()) {
            val fallbackProductData = listOf(secondTabData, thirdTabData)
                .firstOrNull { !it.productList.isEmpty() }
            if (fallbackProductData != null) {
                firstTabData = fallbackProductData
            }
        }

        // 第五次容错校验：没有可展示的 tab 时上报并关闭
        if (getSceneTabs().isEmpty()) {
            // When getSceneTabs returns nothing, one warning is reported per requested tab, the
            // listener is closed and a network-error toast is shown; dataReady stays false and the
            // fragment is not shown.
            withContext(Dispatchers.Main) {
                LanveBexLoadingDialog.hide(fragmentActivity)
                // 上报错误信息
                for (item in tabDataList) {
                    TalneNixAnalytics.trackSubscribeWarning(
                        appId.toString(),
                        config.appScene,
                        config.callerType,
                        "0",
                        config.pointArgs.getTraceId(),
                        item.entranceBizCode
                    )
                }
                listener?.onClose()
                Toast.makeText(
                    TalneNixConfig.context,
                    R.string.talnenix_vip__vip_sub_network_error,
                    Toast.LENGTH_LONG
                ).show()
            }
            return
        }

        // Set before the scene config is applied and the fragment is shown, once every earlier
        // early return has been passed.
        dataReady = true

        // 初始化 tab 后根据当前 tabs 与有效 tab 应用场景配置
        val scenesTabs = getSceneTabs()
        if (scenesTabs.isNotEmpty()) {
            // The entrance biz code is used as the lookup key only when bizCodeByTabs is
            // non-blank; otherwise the key is "".
            val tabBizCode = if (config.bizCodeByTabs.isNotBlank()) config.entranceBizCode else ""
            // If the lookup returns null, the first scene tab's type is selected, so a selected
            // tab always exists at this point.
            val selectedTabType = ProductIdFinder.findProductIdByKey(tabBizCode, scenesTabs)
                ?: scenesTabs.first().tabType

            scenesTabs.firstOrNull { it.tabType == selectedTabType }?.let { tab ->
                SceneThemeUtils.applySceneInfo(config, tab.category)
            }
        }

        // 准备数据后在主线程中调用展示半窗方法
        withContext(Dispatchers.Main) {
            MtssLog.info("Dispatchers.Main", "fragment.show(")
            LanveBexLoadingDialog.hide(fragmentActivity)
            // 设置主题后展示半窗
            view.setThemePath(config.themePathInt)
            view.show(requireNotNull(fragmentActivity).supportFragmentManager, FRAGMENT_TAG)
        }
    }

    /**
     * 定义结构化结果类，用于存储每个tab的刷新结果
     */
    private data class TabRefreshResult<T>(val tabType: Int, val bizCode: String, val result: Result<T?>)

    /**
     * Requests every target tab concurrently, with each request wrapped in runCatching inside its
     * async block so a failed tab becomes a failed Result instead of failing the whole awaitAll.
     * Stored tab data and the adapter change only if the currently selected tab's refresh produced
     * data.
     */
    private suspend fun CoroutineScope.reloadAllTabProductLists(
        refreshTargets: List<Pair<Int, String>>,
        isShowRedPacketAnimation: Boolean,
        onSuccess: (() -> Unit)?,
        retainedSelectedProductId: String?
    ) {
        // 使用 async 并发执行所有 tab 的请求
        val deferredResults = refreshTargets.map { (tabType, bizCode) ->
            async {
                // 在 async 内部使用 runCatching 来安全地捕获结果
                val result = runCatching { fetchRefreshedProductList(bizCode, isShowRedPacketAnimation) }
                // 返回一个包含所有信息的结构化结果
                TabRefreshResult(tabType, bizCode, result)
            }
        }

        // 等待所有请求完成并获取结果
        val results = deferredResults.awaitAll()

        // 所有请求完成后，统一在主线程处理UI更新
        withContext(Dispatchers.Main) {
            // 核心逻辑：从结果列表中，找到“当前选中Tab”的刷新结果
            val currentTabRefreshData =
                results.find { it.tabType == view.selectedTabType }
                    ?.result?.getOrNull()

            // Success hinges only on the selected tab; other tabs may fail and are just logged and
            // skipped in the loop below.
            if (currentTabRefreshData != null) {
                // 核心逻辑：以“当前Tab的刷新数据”为基准，统一处理所有Tab的刷新数据
                results.forEach { refreshResult ->
                    // 只保存已成功的数据，失败的记录日志
                    val validData = refreshResult.result.getOrNull()
                    // validData is also null when a request succeeded with a null value, in which
                    // case the throwable passed to the log is null.
                    if (validData == null) {
                        MtssLog.error(
                            TAG,
                            refreshResult.result.exceptionOrNull(),
                            "reloadAllTabProductLists failed, tabType=${refreshResult.tabType}, bizCode=${refreshResult.bizCode}"
                        )
                        return@forEach
                    }
                    // 判断当前处理的是否是前台选中的Tab
                    val isCurrentTab = (refreshResult.tabType == view.selectedTabType)
                    // 保存该 Tab 的数据，前台 Tab 同时刷新列表
                    val tabProductData = applyTabData(refreshResult.tabType, validData)

                    // Only the selected tab pushes its data into the adapter, restoring the
                    // selection by looking up retainedSelectedProductId in the new list; other
                    // tabs just have their data stored.
                    if (isCurrentTab) {
                        productAdapter?.setData(
                            tabProductData,
                            selectedIndex = findProductIndex(retainedSelectedProductId, tabProductData.data),
                        )
                    }
                }

                // Called once after the loop so the adapter redraws after every tab's data has
                // been applied.
                productAdapter?.notifyDataSetChanged()

                // 处理动画和UI更新
                if (isShowRedPacketAnimation) {
                    // The selection is cleared first, and after 200 ms the adapter's
                    // lastSelectedProductId is restored as the selected one and only that item is
                    // redrawn.
                    productAdapter?.clearSelection()
                    // 延迟 200ms 后，恢复上次的选中项并刷新该项
                    fragmentActivity!!.window.decorView.postDelayed({
                        productAdapter?.let {
                            it.selectedProductId = it.lastSelectedProductId
                            it.notifyItemChanged(it.indexOfProduct(it.selectedProductId))
                        }
                    }, 200)
                    // Opens the sub window with false as the second argument, only in the
                    // red-packet animation case.
                    view.openSubWindow(fragmentActivity!!, false)
                }

                // 关闭弹窗并成功回调
                LanveBexLoadingDialog.hide(fragmentActivity)
                // onSuccess runs only on this branch, after the loading dialog is hidden; a failed
                // selected tab never invokes it.
                onSuccess?.invoke()

            } else {
                // 当前Tab的数据拿不到时提示网络错误
                LanveBexLoadingDialog.hide(fragmentActivity)
                // On this branch no tab's data is stored, even for tabs whose requests succeeded,
                // and each failure is logged with its tabType and bizCode.
                showToastRes(R.string.talnenix_vip__vip_sub_network_error)

                // 打印各 Tab 的失败原因
                results.forEach { failedResult ->
                    failedResult.result.exceptionOrNull()?.let {
                        MtssLog.error(
                            TAG,
                            it,
                            "reloadAllTabProductLists failed, tabType=${failedResult.tabType}, bizCode=${failedResult.bizCode}"
                        )
                    }
                }
            }
        }
    }

}
