/*
 * Fetches products and top banners concurrently, then opens the VIP activity with both, or shows a
 * request error if either is null.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import api.model.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 协程数据 + 计算展示逻辑
 */
internal suspend fun CoroutineScope.openActivityRoutine(
    dataList: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>,
    config: TalneNixWindowConfigForServe,
    activity: FragmentActivity
) {
    // This is set before the banner job starts, because that job reads currentBizCode; an empty
    // dataList throws here.
    LanveBexMixedMemberActivity.currentBizCode = dataList[0].entranceBizCode

    val productDeferred = async {
        LanveBexMixedMemberActivity.entranceProductsDeferred(config)

    }

    val bannerDeferred = async {
        LanveBexMixedMemberActivity.openActivityTopBannersDeferred(config)
    }

    //获取数据
    val productData = productDeferred.await()
    val banners = bannerDeferred.await()

    // An empty banner list is not null, so it still goes on to open the activity.
    if (productData == null || banners == null) {
        LanveBexMixedMemberActivity.showRequestError(activity)
        return
    }

    LanveBexMixedMemberActivity.openVipActivity(
        productsData = productData,
        banners = banners,
        config = config,
        activity = activity
    )

}
