/*
 * Fetches entrance data again for one banner tab, then switches to the main thread to store the
 * list in the activity's shared tab lists and redraw the banner area. The fetch passes true as the
 * third argument and runs in the caller's context. The UI step is skipped if the activity is
 * finishing, destroyed, hidden, or now shows another bizCode, so a late response cannot overwrite
 * a different tab's banners.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadCurrentSingleTabBannerAsNonVip(
    config: TalneNixWindowConfigForServe,
    targetBizCode: String,
    activity: LanveBexMixedMemberActivity,
    targetTabType: Int
) {
    // A null result ends the call and changes no state. An empty list still goes on and hides the
    // banner.
    val list = LanveBexMixedMemberActivity.requestEntranceData(config, targetBizCode, true) ?: return
    withContext(Dispatchers.Main) {
        if (activity.isFinishing || activity.isDestroyed || activity.isHidden ||
            LanveBexMixedMemberActivity.currentBizCode != targetBizCode
        ) {
            return@withContext
        }
        LanveBexMixedMemberActivity.selectedTabOneList = list
        // Tab types other than 1, 2 or 3 update only selectedTabOneList.
        when (targetTabType) {
            1 -> LanveBexMixedMemberActivity.tabOneItemLists = list
            2 -> LanveBexMixedMemberActivity.tabTwoItemLists = list
            3 -> LanveBexMixedMemberActivity.tabThreeItemLists = list
        }
        // The lists are stored before this check, so they change even when binding is null.
        val binding = activity.binding ?: return@withContext
        val bannerContainer = binding.bannerContainer
        val bannerIndicator = binding.bannerIndicator
        if (list.isEmpty()) {
            bannerContainer.visibility = View.GONE
            bannerIndicator.visibility = View.GONE
            activity.refreshTopBanner()
        } else {
            activity.bindBanners(activity.currentPosition)
            val selectedIndex =
                activity.pageHelper.resolveIndex(activity.currentTabIndex, list.size)
            activity.bannerAdapter?.updateBanners(list, selectedIndex)
            bannerContainer.visibility = View.VISIBLE
            // With one banner the indicator is hidden but keeps its space. For example, size 1
            // gives INVISIBLE, and size 3 gives VISIBLE with three cells.
            bannerIndicator.visibility = if (list.size <= 1) View.INVISIBLE else View.VISIBLE
            bannerIndicator.setCellCount(list.size)
            bannerIndicator.setCurrentPosition(selectedIndex)
            // refreshTopBanner runs after the banner is hidden and after it is rebound.
            activity.refreshTopBanner()
        }
    }
}
