/*
 * Sizes the banner after the other sections have been measured: its width is the screen width, and
 * its height is the screen height left after all sections plus 20dp, but never less than that
 * width. It then stores the content height and the new banner height on the activity, rebinds the
 * banners with the content height and gives the shared selectedTabOneList to the adapter.
 */
package com.renvozo.library.mtsubxml.ui;

import dimen.DimenConverter;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.talnenix.binding.MemberActivityBinding;
import app.billing.util.ScreenUtils;

public final class UpdateBannerHeightRunnable implements Runnable {
    public final LanveBexMixedMemberActivity activity;
    public final MemberActivityBinding binding;

    public UpdateBannerHeightRunnable(LanveBexMixedMemberActivity activity, MemberActivityBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public void run() {
        // Nothing is changed while the activity is hidden.
        if (activity.isHidden) return;
        View banner = binding.bannerContainer;
        LinearLayoutCompat countdownLayout = binding.countdownLayout;
        LinearLayoutCompat buyGiftLayout = binding.buyGiftLayout;
        RecyclerView productList = binding.productList;
        // 1. Banner宽度=屏幕宽度
        int width = banner.getResources().getDisplayMetrics().widthPixels;
        // The width is written into the existing layout params without setLayoutParams or
        // requestLayout, so it takes effect at the next layout pass.
        banner.getLayoutParams().width = width;

        // 2. 计算当前内容占用的高度（包括倒计时、底部按钮、产品列表等）
        int rvH = LanveBexMixedMemberActivity.getViewHeightWithMargins(productList);
        int buyGiftH = LanveBexMixedMemberActivity.getViewHeightWithMargins(buyGiftLayout);
        int countdownH = LanveBexMixedMemberActivity.getViewHeightWithMargins(countdownLayout);
        int priceH = LanveBexMixedMemberActivity.getViewHeightWithMargins(binding.priceLayout);
        int payH = LanveBexMixedMemberActivity.getViewHeightWithMargins(binding.payLayout);
        int bottomH = LanveBexMixedMemberActivity.getViewHeightWithMargins(binding.bottomLayout);

        int allView = countdownH + rvH + buyGiftH + priceH + payH + bottomH;
        int needBannerHeight = allView + DimenConverter.dpToPx(20);

        // 3. 计算整个Activity可用区域（屏幕高度 - 内容高度）
        int screen = ScreenUtils.getScreenHeight(banner.getContext());
        // Example: on a 2400 screen, sections of 1000 plus 20dp (60 px at 3x density) leave 1340,
        // and with width 1080 the banner becomes 1340; 900 remaining would still give 1080.
        int bannerRemaining = screen - needBannerHeight;

        // 4. 剩余空间不小于 0
        if (bannerRemaining < 0) {
            bannerRemaining = 0;
        }

        // 5. Banner高度至少为屏幕宽度
        int newBanner = Math.max(width, bannerRemaining);

        Log.d("VipPageDebug", "updateBannerHeight: allView=" + needBannerHeight
                + ", screen=" + screen
                + ", bannerRemaining=" + bannerRemaining
                + ", newBanner=" + newBanner
                + ", oldBanner=" + banner.getLayoutParams().height
                + ", rvH=" + LanveBexMixedMemberActivity.getViewHeightWithMargins(productList)
                + ", countdownH=" + LanveBexMixedMemberActivity.getViewHeightWithMargins(countdownLayout)
                + ", buyGiftH=" + LanveBexMixedMemberActivity.getViewHeightWithMargins(buyGiftLayout));

        banner.getLayoutParams().height = newBanner;

        // currentPosition and retryCount keep the content height and the banner height, and the
        // layout runnable falls back on them when its own values are unusable.
        activity.currentPosition = needBannerHeight;
        activity.retryCount = banner.getLayoutParams().height;

        activity.bindBanners(needBannerHeight);
        // The adapter gets the shared tab list with a null position, while the layout runnable
        // passes a computed page.
        if (activity.bannerAdapter != null)
            activity.bannerAdapter.updateBanners(LanveBexMixedMemberActivity.selectedTabOneList, null);
    }
}
