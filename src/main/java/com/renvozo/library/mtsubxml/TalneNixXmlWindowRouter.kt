/*
 * Loads the data for the three-tab VIP page and re-routes by membership. fetchTabRouteData
 * requests the category group config and fetches the product lists for its first three bizCodes in
 * parallel. It drops tabs without products and returns the rest with each tab's level, or null
 * when no tab is usable. showProductForBizCode applies the scene info of one bizCode's category
 * config. retryRoute asks for VIP info again and hands the reply to LoadingRouteCallback, unless
 * the shared handled flag is already set.
 */
package com.renvozo.library.mtsubxml

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.SceneThemeUtils
import com.renvozo.library.mtsubxml.ui.SubWindowTrackParams
import coroutine.CoroutineScopes
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import app.logging.MtssLog
import api.model.EntranceCategoryConfigListByGroupData
import api.model.EntranceCategoryConfigListByGroupReqData
import api.model.ProductListsData
import app.billing.util.MainThreadPoster
import app.billing.util.ProductSelection
import java.util.concurrent.atomic.AtomicBoolean

/**
 * VIP 页面路由管理器
 *
 * 负责 3tab 数据拉取、按 bizCode 应用场景信息以及重新路由
 */

object TalneNixXmlWindowRouter {

  /**
   * 匹配 bizCode → 找到对应分类配置 → applySceneInfo
   */
  fun showProductForBizCode(serve: TalneNixWindowConfigForServe, config: EntranceCategoryConfigListByGroupData, bizCode: String?) {
    // 遍历 config.data 匹配 entranceBizCode，未匹配到时传 null
    val matchedCategoryConfig = config.data?.find { it.entranceBizCode == bizCode }
    // find takes the first entry with an equal code. With no match, or null data, applySceneInfo
    // receives null.
    SceneThemeUtils.applySceneInfo(serve, matchedCategoryConfig)
  }

  /**
   * 拉取 3tab 分类配置及各 tab 的商品列表，只保留有商品数据的 tab
   */
  suspend fun fetchTabRouteData(
    serve: TalneNixWindowConfigForServe
  ): TabRouteData? {
    // Any Throwable from the config request, a product request or awaitAll is logged and reported,
    // and the result is null.
    return try {
        // 请求 3tab 分类配置
        val categoryConfigListByGroup = LanveBexApiHelper.getCategoryConfigGroup(
          EntranceCategoryConfigListByGroupReqData(
            serve.bizCodeByTabs,
            serve.appId.toString(),
            serve.pointArgs.traceId
          ).apply {
            // The caller's default product selections travel with the request as JSON.
            defaultSelectedList = ProductSelection.toSelectionJson(serve.defaultProductSelections)
          })
        // A null response or null data leaves bizCodes empty. No product request is made, and the
        // empty check below returns null.
        val categoryConfigListByGroupData = categoryConfigListByGroup?.data
        //取前3个 bizCode
        val bizCodes = categoryConfigListByGroupData?.map { it.entranceBizCode }
          ?.take(3) ?: emptyList()
        // 并发拉取3tab商品列表
        val productResults = bizCodes
          .map { bizCode ->
            CoroutineScopes.scope.async {
              val data = LanveBexApiHelper.getProductsByBizCodeSuspend(
                serve.appId, bizCode, serve.vipGroupId, false, serve.pointArgs.traceId,
                bizCode, ProductSelection.findSelectedProductId(bizCode, serve.defaultProductSelections))
              // A null product reply becomes an empty ProductListsData, so that tab is filtered
              // out instead of failing the whole fetch.
              bizCode to (data ?: ProductListsData())
            }
          }
          .awaitAll()
        // 只保留商品列表非空的 tab
        val tabProducts = productResults
          .filterTo(ArrayList<Pair<String, ProductListsData>>()) { it.second.productList.isNotEmpty() }
        // For example, if all three codes return empty lists, tabProducts is empty and the page is
        // not opened.
        if (tabProducts.isEmpty()) {
          // 所有 tab 均无商品数据：不打开页面
          MainThreadPoster.showDebugMessage("3tab所有bizCode均无商品数据，页面不打开")
          return null
        }
        // For example, three codes with one empty list gives 2 < 3. The empty code is reported,
        // and the two other tabs are still used.
        if (tabProducts.size < productResults.size) {
          // 部分tab没有商品数据，仍然正常显示
          val missingCodes = productResults
            .filter { it.second.productList.isEmpty() }
            .map { it.first }
          MainThreadPoster.showDebugMessage("部分bizCode无商品数据: $missingCodes，使用有数据的tab")
        }
        val availableCodes = tabProducts.map { it.first }.toSet()
        // Keeps only the config entries whose code returned products, in the config's own order.
        val limitTab3Data = categoryConfigListByGroup?.data?.filter {
          it.entranceBizCode in availableCodes
        }
        //只保留有商品数据的 tab
        val categoryConfigList = EntranceCategoryConfigListByGroupData(
          data = limitTab3Data
        )
        // Exposure tracking gets the first three config codes, including ones dropped for having
        // no products. Counts and levels cover only the kept tabs.
        val tab3Bizcodes = categoryConfigListByGroupData?.map { it.entranceBizCode }
          ?.take(3) ?: emptyList()
        val tabLevels = tabProducts.mapTo(ArrayList(tabProducts.size)) { TabLevelInfo(it.first, it.second.getLevel()) }
        // A tab's count sums products over all its list entries. For example, entries holding 2
        // and 3 products give 5.
        val productCounts = tabProducts.map { it.first to it.second.productList.sumOf { item -> item.products.size } }
        val levelNumbers = tabProducts.map { it.first to it.second.getLevel() }
        // tab 曝光埋点
        SubWindowTrackParams.trackTabsExposure(serve, tab3Bizcodes,
          productCounts, levelNumbers)
        // tabProducts and tabLevels are built from the same list, so index i in both refers to the
        // same tab.
        TabRouteData(categoryConfigList,
          tabProducts, tabLevels)
    } catch (ex: Throwable) {
      MtssLog.error("showMTPayPage", ex.message)
      MainThreadPoster.showDebugMessage("3tab商品请求异常: ${ex.message}")
      null
    }
  }

  /**
   * 重新路由（未处理时重新请求 VipInfo → 路由）
   */
  fun retryRoute(requestCode: Int, fragment: FragmentActivity, callback: PayUiCallback?, serve: TalneNixWindowConfigForServe, handled: AtomicBoolean, useTabs: Boolean) {
    // If a page was already routed on this flag, no VIP-info request is sent.
    if(handled.get()) return
    LanveBexApiHelper.requestVipInfoWithDefaults(
      appId = serve.appId,
      vipGroupId = serve.vipGroupId,
      callback = LoadingRouteCallback(requestCode, fragment, callback, serve, handled, useTabs),
      entranceBizCode = serve.entranceBizCode,
      traceId = serve.pointArgs.traceId)
  }

  /** 数据结构 */
  data class TabLevelInfo(val bizCode: String, val level: Long)

  data class TabRouteData(
    val category: EntranceCategoryConfigListByGroupData,
    val tabProducts: ArrayList<Pair<String, ProductListsData>>,
    val tabLevels: ArrayList<TabLevelInfo>
  )

  /** ProductListsData → level 数值（取产品列表中第一个商品的 level，没有时为 -1） */
  private fun ProductListsData.getLevel(): Long {
    /**
     * Only the first product across all entries counts. If its subCommodityBo is null, the result
     * is -1 even when later products have a level.
     */
    return productList
      .asSequence()
      .flatMap { it.products }
      .map { it.subCommodityBo?.level ?: -1L }
      .firstOrNull() ?: -1L
  }
}
