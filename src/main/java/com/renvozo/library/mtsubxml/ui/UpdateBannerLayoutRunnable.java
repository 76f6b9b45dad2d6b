/*
 * Completes the page layout once the sections have heights: it sizes the banner list to the screen
 * width and to the screen height left below the sections plus 20dp, makes the main sections
 * visible, and syncs the banner adapter and page indicator to the stored tab position. It shares
 * currentPosition and retryCount with the height runnable, reading them as fallbacks and writing
 * back the values it uses.
 */
package com.renvozo.library.mtsubxml.ui;

import dimen.DimenConverter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.talnenix.binding.MemberActivityBinding;
import com.renvozo.library.mtsubxml.ui.banner.BannerIndicator;
import app.billing.util.ScreenUtils;

public final class UpdateBannerLayoutRunnable implements Runnable {
    public final LanveBexMixedMemberActivity activity;
    public final MemberActivityBinding binding;
    public final RecyclerView recyclerView;

    public UpdateBannerLayoutRunnable(LanveBexMixedMemberActivity activity, MemberActivityBinding binding, RecyclerView recyclerView) {
        this.activity = activity;
        this.binding = binding;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        if (activity.isHidden) return;
        RecyclerView productList = binding.productList;
        View countdownLayout = binding.countdownLayout;
        View bottomLayout = binding.bottomLayout;
        View priceLayout = binding.priceLayout;
        View payLayout = binding.payLayout;
        BannerIndicator indicator = binding.indicator;
        // Unlike the height runnable, most sections use raw heights without margins, and a
        // countdown that is not VISIBLE counts as 0.
        int countdownH = countdownLayout.getVisibility() == View.VISIBLE
                ? countdownLayout.getHeight()
                : 0;
        int rvH = productList.getHeight();
        int buyGiftH = LanveBexMixedMemberActivity.getViewHeightWithMargins(binding.buyGiftLayout);
        int allView = countdownH +
                rvH +
                buyGiftH +
                payLayout.getHeight() +
                priceLayout.getHeight() +
                bottomLayout.getHeight();
        int needBannerHeight = allView + DimenConverter.dpToPx(20);
        int width = recyclerView.getResources().getDisplayMetrics().widthPixels;
        recyclerView.getLayoutParams().width = width;

        // A total of zero or less reuses the content height stored by an earlier run.
        if (needBannerHeight <= 0) {
            needBannerHeight = activity.currentPosition;
        }
        // If the result is still 0 or less, or no screen space is left for the banner, the last
        // banner height is reused; failing that, width 1080 gives (int) (1080 * 1.1146667) = 1203.
        int bannerSpace = ScreenUtils.getScreenHeight(recyclerView.getContext()) - needBannerHeight;
        recyclerView.getLayoutParams().height = needBannerHeight > 0 && bannerSpace > 0 ?
                bannerSpace : // 屏幕高度 - 上方内容，剩余部分填充banner
                activity.retryCount > 0 ? activity.retryCount : // 用上一次的banner高度
                        (int) (width * 1.1146667f);   // 按屏幕宽度比例计算banner高度
        // Both stored values are updated on the fallback paths too, so the next run can reuse this
        // height.
        activity.currentPosition = needBannerHeight;
        activity.retryCount = recyclerView.getLayoutParams().height;
        binding.bannerContainer.setVisibility(View.VISIBLE);
        // For one banner or none the indicator is INVISIBLE and still takes up space; it gets one
        // cell per banner.
        indicator.setVisibility(LanveBexMixedMemberActivity.selectedTabOneList.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
        indicator.setCellCount(LanveBexMixedMemberActivity.selectedTabOneList.size());
        productList.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);
        binding.titleView.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // The divider follows the countdown: visible with it, GONE otherwise.
        binding.countdownDivider.setVisibility(countdownLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        int saveLastTabPageId = activity.currentTabIndex;
        // The stored tab index is mapped through pageHelper with the list size, and the result
        // goes to both the adapter and the indicator.
        int realPagePosition = activity.pageHelper.getRealPosition(saveLastTabPageId, LanveBexMixedMemberActivity.selectedTabOneList.size());
        activity.bindBanners(needBannerHeight);
        if (activity.bannerAdapter != null) {
            activity.bannerAdapter.updateBanners(LanveBexMixedMemberActivity.selectedTabOneList, realPagePosition);
        }
        if (activity.bannerAdapter != null) {
            activity.bannerAdapter.onResume();
        }
        indicator.setCurrentPosition(realPagePosition);
    }
}
