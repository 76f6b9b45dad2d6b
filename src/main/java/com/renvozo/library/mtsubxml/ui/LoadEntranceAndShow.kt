/*
 * Picks the first entrance category as current, fetches its products and banners concurrently,
 * then opens the window with both or shows a network error.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData.CategoryConfigList
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 加载入口配置并展示页面
 */
private suspend fun loadEntranceAndShow(
    dataList: List<CategoryConfigList>,
    config: TalneNixWindowConfigForServe,
    activity: FragmentActivity?,
) = coroutineScope {
    // Must run before the async blocks, since fetchTopBanners reads currentBizCode; an empty
    // dataList throws here.
    LanveBexNonmemberActivity.currentBizCode = dataList[0].entranceBizCode
    //使用并发协程同时获取商品配置和Banner
    val productsListsDataDeferred = async {
        fetchEntranceProducts(config)
    }
    val bannersDeferred = async {
        fetchTopBanners(config)
    }
    // If either fetch throws, coroutineScope cancels the other and rethrows.
    val productsListsData = productsListsDataDeferred.await()
    val banners = bannersDeferred.await()

    if (productsListsData != null && banners != null) {
        LanveBexNonmemberActivity.startActivityWithData(
            productsListsData,
            banners,
            config,
            activity
        )
    } else {
        LanveBexNonmemberActivity.showNetworkError(activity)
    }
}
