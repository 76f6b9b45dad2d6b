/*
 * Sizes the product list from a measured target height: it adds 4dp, caps the result by the screen
 * space left after a banner as tall as the screen width and the other sections, and switches the
 * decoration's header flag, list height, bottom margin and fade mask between scrolling and
 * non-scrolling modes. A change of the header flag invalidates the decorations and posts the
 * activity's height refresh instead of finishing this run. A target of zero or less restores the
 * non-scrolling look and leaves the height as it is.
 */
package com.renvozo.library.mtsubxml.ui;

import dimen.DimenConverter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.talnenix.binding.MemberActivityBinding;
import com.renvozo.library.mtsubxml.R;
import app.billing.util.ScreenUtils;

/**
 * 根据目标高度调整商品列表的高度、分割线与渐变遮罩；targetHeight ≤0 时取消滚动样式
 */
public final class ProductListHeightRunnable implements Runnable {
    public final LanveBexMixedMemberActivity activity;
    public final RecyclerView recyclerView;
    public final int targetHeight;

    public ProductListHeightRunnable(LanveBexMixedMemberActivity activity, RecyclerView recyclerView, int targetHeight) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.targetHeight = targetHeight;
    }

    @Override
    public void run() {
        // Nothing is changed while the activity's isHidden flag is set.
        if (activity.isHidden) return;
        VerticalSpaceItemDecoration decoration = activity.itemDecoration;
        ViewGroup.LayoutParams raw = recyclerView.getLayoutParams();
        // Only LinearLayoutCompat params are handled; with any other parent type the list is left
        // as it is.
        LinearLayout.LayoutParams lp = raw instanceof LinearLayoutCompat.LayoutParams ? (LinearLayoutCompat.LayoutParams) raw : null;
        if (lp == null) {
            return;
        }
        Log.d("VipPageDebug", "  post: targetHeight=" + targetHeight + ", currentLayoutH=" + lp.height);
        if (targetHeight > 0) {
            // 需要固定高度（可能需要滚动）
            // 在目标高度上再加 4dp
            int finalH = targetHeight + DimenConverter.dpToPx(4);
            MemberActivityBinding memberActivityBinding = activity.binding;
            // 最大高度：屏幕高度 - Banner高度 - 其余内容高度 - 底部留白
            int maxH = 0;
            // maxH stays 0 when the binding is missing or the screen height is not positive, and a
            // maxH of 0 turns scrolling mode off.
            if (memberActivityBinding != null) {
                int screen = ScreenUtils.getScreenHeight(activity);
                if (screen > 0) {
                    int screenWidth = memberActivityBinding.bannerContainer.getResources().getDisplayMetrics().widthPixels;
                    // The bottom space is 20dp without a navigation bar and 4dp with one.
                    int bottomSpace = DimenConverter.dpToPx(!ScreenUtils.hasNavigationBar(activity) ? 20 : 4);
                    int buyGiftH = LanveBexMixedMemberActivity.getViewHeightWithMargins(memberActivityBinding.buyGiftLayout);
                    int countdownH = LanveBexMixedMemberActivity.getViewHeightWithMargins(memberActivityBinding.countdownLayout);
                    int priceH = LanveBexMixedMemberActivity.getViewHeightWithMargins(memberActivityBinding.priceLayout);
                    int payH = LanveBexMixedMemberActivity.getViewHeightWithMargins(memberActivityBinding.payLayout);
                    int bottomH = LanveBexMixedMemberActivity.getViewHeightWithMargins(memberActivityBinding.bottomLayout);
                    // Example: a 2400 screen, width 1080 and sections plus bottom space of 900
                    // give maxH 420, so a finalH of 500 switches to scrolling at 420; negative
                    // results are clamped to 0.
                    maxH = screen - screenWidth - (bottomH + payH + priceH + countdownH + buyGiftH + bottomSpace);
                    if (maxH < 0) {
                        maxH = 0;
                    }
                }
            }
            // 内容超过最大高度 => 启用滚动模式（高度固定为最大高度）
            boolean scrollable = maxH > 0 && finalH > maxH;
            // 1. 分割线样式随是否滚动切换
            if (decoration.hasHeader != (!scrollable)) {
                // hasHeader is true exactly when the list does not scroll.
                decoration.hasHeader = !scrollable;
                // 分割线状态改变了，需要重新布局让 ItemDecoration 生效
                recyclerView.invalidateItemDecorations();
                // 刷新后重新测量
                recyclerView.post(() -> activity.refreshProductHeight());
                // Returning here leaves height, margin and mask to the posted refreshProductHeight
                // run, which measures with the new decoration.
                return;
            }
            // 2. 高度
            lp.height = scrollable ? maxH : finalH;
            // 3. 边距：购买礼盒入口按钮隐藏时加 12dp bottomMargin
            MemberActivityBinding memberActivityBinding1 = activity.binding;
            boolean giftHidden = memberActivityBinding1 != null
                    && memberActivityBinding1.buyGiftLayout.getVisibility() == View.GONE;
            // The 12dp bottom margin applies only when the binding exists and the gift entry is
            // GONE; in every other case it is reset to 0.
            lp.bottomMargin = giftHidden ? DimenConverter.dpToPx(12) : 0;
            recyclerView.setLayoutParams(lp);
            // 4. 渐变遮罩
            MemberActivityBinding memberActivityBinding2 = activity.binding;
            if (memberActivityBinding2 != null) {
                // The fade-mask foreground is set only in scrolling mode and cleared otherwise.
                memberActivityBinding2.productList.setForeground(
                        scrollable ? activity.getDrawable(R.drawable.talnenix_vip__bg_vip_sub_product_list_fade_mask) : null);
            }
        } else {
            // 回退：不滚动，去掉渐变遮罩
            VerticalSpaceItemDecoration decoration1 = activity.itemDecoration;
            // Unlike the other branch, a header change here posts no refresh, and the layout
            // params are applied at once.
            if (!decoration1.hasHeader) {
                decoration1.hasHeader = true;
                recyclerView.invalidateItemDecorations();
            }
            lp.bottomMargin = 0; // 不额外加 bottomMargin
            recyclerView.setLayoutParams(lp);
            MemberActivityBinding memberActivityBinding3 = activity.binding;
            if (memberActivityBinding3 != null)
                memberActivityBinding3.productList.setForeground(null);
        }
    }
}
