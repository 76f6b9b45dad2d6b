/*
 * Sizes the non-member screen's root view and then refreshes its banners. The width is set to the
 * screen width. The height is the larger of the screen width and the space left after the stacked
 * views plus a 20 dp allowance. When a banner controller exists, it receives the current banners.
 */
package com.renvozo.library.mtsubxml.ui;

import dimen.DimenConverter;
import android.view.View;

import api.model.EntranceCategoryConfigListByGroupData;
import app.billing.util.ScreenUtils;
import app.talnenix.binding.ActivityLanveBexNonmemberBinding;

public final class LayoutSizeRunnable implements Runnable {

    public final LanveBexNonmemberActivity activity;
    public final ActivityLanveBexNonmemberBinding binding;

    public LayoutSizeRunnable(LanveBexNonmemberActivity activity,
                              ActivityLanveBexNonmemberBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public final void run() {
        EntranceCategoryConfigListByGroupData lastTabData = LanveBexNonmemberActivity.Companion.getTabData();
        ActivityLanveBexNonmemberBinding activityBinding = binding;
        // The screen width in pixels is used both as the root width and as the minimum root
        // height.
        int screenWidthPx = activityBinding.rootView.getResources().getDisplayMetrics().widthPixels;
        View rootView = activityBinding.rootView;
        rootView.getLayoutParams().width = screenWidthPx;
        // Sum of the heights of all views stacked around the root view
        int sumTopBar = LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(activityBinding.talnenixVipIvLanveBexClose);
        // Each line adds one view's height with margins to the previous total, so sumFooter ends
        // as the sum of all six views.
        int sumTabBar = LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(activityBinding.talnenixVipLlVipOption) + sumTopBar;
        int sumHeader = LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(activityBinding.flexBoxLayout) + sumTabBar;
        int sumBanner = LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(activityBinding.talnenixActivityTopBannerRv) + sumHeader;
        int sumBottomBar = LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(activityBinding.talnenixVipLlLanveBexProductSubmit) + sumBanner;
        int sumFooter = LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(activityBinding.subRenewalManagementLayout) + sumBottomBar;
        // A 20 dp allowance is added on top of the measured views.
        int occupied = DimenConverter.dpToPx(20) + sumFooter;
        int screenHeight = ScreenUtils.getScreenHeight(rootView.getContext());
        int diff = 0;
        // For example, with a 2400 px screen and 1800 px occupied, diff is 600. If the occupied
        // height exceeds the screen height, diff stays 0 instead of going negative.
        if (screenHeight - occupied >= 0) {
            diff = screenHeight - occupied;
        }
        // The root is never shorter than it is wide. With a 1080 px width and a diff of 600, the
        // height becomes 1080.
        rootView.getLayoutParams().height = Math.max(screenWidthPx, diff);
        LanveBexBannerController bannerController = activity.getBannerController();
        // Banners update only after sizing, and only when the activity has a controller.
        if (bannerController != null) {
            bannerController.updateBanners(LanveBexNonmemberActivity.Companion.getCurrentBanners(), null);
        }
    }
}
