/*
 * Runnable that sizes the nonmember product list RecyclerView after layout. It measures the
 * attached children and swaps the bullet row height for the tab content height. In vipMode it
 * stores the result in one of three height slots on the activity, so the list keeps the tallest
 * tab seen. The height is then capped by the space left above the submit area; overflow turns off
 * the item decoration's header and adds a fade mask. A change of the header flag applies no height
 * in this pass; instead it invalidates the decorations and posts an ActivityRefreshRunnable.
 */
package com.renvozo.library.mtsubxml.ui;

import dimen.DimenConverter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import api.model.ProductListData;
import app.billing.util.ScreenUtils;
import app.talnenix.binding.ActivityLanveBexNonmemberBinding;

import com.renvozo.library.mtsubxml.R;

public final class ProductListHeightUpdater implements Runnable {
    public final RecyclerView recyclerView;
    public final LanveBexNonmemberActivity activity;
    public final boolean vipMode;
    public final ProductListData productType;
    public final int minHeight;

    public ProductListHeightUpdater(RecyclerView recyclerView, LanveBexNonmemberActivity activity,
                                    boolean vipMode, ProductListData productType, int minHeight) {
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.vipMode = vipMode;
        this.productType = productType;
        this.minHeight = minHeight;
    }

    @Override
    public final void run() {
        LinearLayout.LayoutParams params = null;
        RecyclerView recyclerView = this.recyclerView;
        ViewGroup.LayoutParams originalParams = recyclerView.getLayoutParams();
        // Only LinearLayoutCompat.LayoutParams are handled; with any other parameters the run
        // changes nothing.
        if (originalParams instanceof LinearLayoutCompat.LayoutParams) {
            params = (LinearLayoutCompat.LayoutParams) originalParams;
        }
        LinearLayout.LayoutParams targetParams = params;
        if (targetParams != null) {
            LanveBexNonmemberActivity activitySnapshot = this.activity;
            VerticalSpaceItemDecoration itemDecoration = activitySnapshot.getItemDecoration();
            // Padding plus the height and vertical margins of every attached child
            int contentHeight = 0;
            // With no attached children the height stays 0, so the product-based measuring below
            // is skipped and minHeight is used as is.
            if (recyclerView.getChildCount() != 0) {
                contentHeight = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
                int childCount = recyclerView.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = recyclerView.getChildAt(index);
                    if (child != null) {
                        ViewGroup.LayoutParams childParams = child.getLayoutParams();
                        ViewGroup.MarginLayoutParams marginParams = null;
                        if (childParams instanceof ViewGroup.MarginLayoutParams) {
                            marginParams = (ViewGroup.MarginLayoutParams) childParams;
                        }
                        // Example: padding of 8 and 8 and two children 100 high, each with margins
                        // of 4 and 4, gives 16 + 108 + 108 = 232.
                        contentHeight += child.getHeight() + (marginParams != null ? marginParams.topMargin : 0)
                                + (marginParams != null ? marginParams.bottomMargin : 0);
                    }
                }
            }
            int maxContentHeight = contentHeight;
            int productListHeight = this.minHeight;
            if (maxContentHeight > 0) {
                // In vipMode the current products come from the activity companion; otherwise the
                // captured productType is used.
                ProductListData productListData = this.vipMode ? LanveBexNonmemberActivity.Companion.getCurrentProducts() : this.productType;

                ProductListData.ListData productData = activitySnapshot.getSelectedProduct();
                if (productData == null) {
                    productData = LanveBexNonmemberActivity.Companion.findDefaultProductGroup();
                    // With neither a selected nor a default product, the run returns without
                    // touching the layout.
                    if (productData == null) {
                        return;
                    }
                }
                // The combination product replaces the selection when one exists and
                // promotionSwitch is not 1.
                if (productData.getCombinationProduct() == null || productData.getPromotionSwitch() == 1) {

                } else {
                    ProductListData.ListData combinationProduct = productData.getCombinationProduct();
                    if (combinationProduct != null) {
                        productData = combinationProduct;
                    }
                }
                String explain = null;
                ProductListData.BottomExplain bottomExplain = productData.getBottomExplain();
                if (bottomExplain == null) {

                } else {
                    explain = bottomExplain.getExplain();
                }
                // A missing bottom explain is measured as an empty string.
                String safeExplain = "";
                if (explain != null) {
                    safeExplain = explain;
                }
                int bulletHeight = activitySnapshot.measureBulletRowHeight(safeExplain);
                // Example: contentHeight 232, bullet row 40 and tab content 60 give 252, which is
                // kept. With tab content 30 the total is 222, below 232, so 232 stays; this step
                // never lowers the measured height.
                int total = (contentHeight - bulletHeight) + activitySnapshot.calculateTabContentHeight(productListData);

                if (total >= contentHeight) {
                    maxContentHeight = total;
                }
                // The measured height is stored in the slot picked by currentTabIndex. Index
                // values other than 1 to 3 store nothing, but the maximum below still takes all three slots.
                if (this.vipMode) {
                    switch (activitySnapshot.getCurrentTabIndex()) {
                        case 1:
                            activitySnapshot.setPendingTabIndex(maxContentHeight);
                            break;
                        case 2:
                            activitySnapshot.setPendingTabOffset(maxContentHeight);
                            break;
                        case 3:
                            activitySnapshot.setDialogHeight(maxContentHeight);
                            break;
                    }
                    // Taking the maximum over all three slots and minHeight means that switching
                    // to a shorter tab keeps the taller height already stored.
                    productListHeight = Math.max(Math.max(maxContentHeight, activitySnapshot.getPendingTabIndex()),
                            Math.max(Math.max(activitySnapshot.getPendingTabOffset(), activitySnapshot.getDialogHeight()),
                                    productListHeight));
                } else {
                    productListHeight = Math.max(maxContentHeight, productListHeight);
                }
            }
            // productListHeight is zero or less only when nothing was measured and minHeight is
            // zero or less; the else branch then resets the header, margin and mask.
            if (productListHeight > 0) {
                boolean z = true;
                // The DimenConverter.dpToPx(4) extra is added before the clamp, so it can be cut off when space is
                // tight.
                int gradientPadding = DimenConverter.dpToPx(4);
                int adjustedHeight = gradientPadding + productListHeight;
                int maxPriceHeight = 0;
                ActivityLanveBexNonmemberBinding binding = activitySnapshot.getBinding();
                // Without a binding or a positive screen width, maxPriceHeight stays 0, which
                // turns off both the cap and the fade mask.
                if (binding != null) {
                    int screenWidth = ScreenUtils.getScreenWidth(activitySnapshot);
                    if (screenWidth > 0) {
                        int[] rootLocation = new int[2];
                        binding.rootView.getLocationOnScreen(rootLocation);
                        int rootBottom = rootLocation[1] + binding.rootView.getHeight();
                        int[] listLocation = new int[2];
                        recyclerView.getLocationOnScreen(listLocation);
                        // The gap above the reserved area is 20dp, or 4dp when isPad is true.
                        int marginDp = !ScreenUtils.isPad(activitySnapshot) ? 20 : 4;
                        int spaceBetweenCards = DimenConverter.dpToPx(marginDp);

                        int top = LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(binding.talnenixVipLlLanveBexProductSubmit);
                        top += LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(binding.talnenixVipTvLanveBexProductSubmitTitle);
                        top += LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(binding.talnenixVipTvLanveBexProductSubmitSubtitle);
                        top += LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(binding.talnenixVipLlLanveBexMemberBuyGift);

                        int priceHeight = LanveBexNonmemberActivity.Companion.getViewHeightWithMargins(binding.talnenixVipTvVipProtocolAgreement);
                        int titleHeightWithMargins = priceHeight + top + spaceBetweenCards;
                        // The space left runs from the list's top to the root's bottom, less the
                        // submit row, its title and subtitle, the gift row, the agreement text and
                        // the gap. Example: a root bottom of 2000, a list top of 900 and 400
                        // reserved give 700; a negative result is floored at 0.
                        maxPriceHeight = rootBottom - listLocation[1] - titleHeightWithMargins;
                        if (maxPriceHeight < 0) {
                            maxPriceHeight = 0;
                        }
                    }
                }
                // z marks overflow: with 700 available, an adjusted height of 808 sets it, while
                // 650 leaves it false.
                if (maxPriceHeight <= 0 || adjustedHeight <= maxPriceHeight) {
                    z = false;
                }

                boolean hasHeader = !z;

                // When the header flag must change, the height, margin and mask wait for a later
                // run; the decoration is invalidated and a refresh is posted to the activity.
                if (itemDecoration.getHasHeader() != hasHeader) {
                    itemDecoration.setHasHeader(hasHeader);
                    recyclerView.invalidateItemDecorations();
                    recyclerView.post(new ActivityRefreshRunnable(activitySnapshot));
                } else {
                    // The cap applies only when space was measured: 808 with 700 available becomes
                    // 700.
                    if (maxPriceHeight > 0 && adjustedHeight > maxPriceHeight) {
                        adjustedHeight = maxPriceHeight;
                    }
                    targetParams.height = adjustedHeight;
                    ActivityLanveBexNonmemberBinding activityBinding = activitySnapshot.getBinding();
                    // Visibility 8 is View.GONE, so a hidden submit row gives the list a 12dp
                    // bottom margin; otherwise the margin is 0.
                    targetParams.bottomMargin = activityBinding != null && activityBinding.talnenixVipLlLanveBexProductSubmit.getVisibility() == 8
                            ? DimenConverter.dpToPx(12)
                            : 0;
                    recyclerView.setLayoutParams(targetParams);
                    ActivityLanveBexNonmemberBinding binding2 = activitySnapshot.getBinding();
                    if (binding2 != null) {
                        View view = binding2.talnenixActivityNonmerberRv;
                        // The fade mask marks a list cut off by the cap; otherwise the foreground
                        // is cleared.
                        Drawable drawable = z
                                ? activitySnapshot.getDrawable(R.drawable.talnenix_vip__bg_vip_sub_product_list_fade_mask)
                                : null;
                        view.setForeground(drawable);
                    }
                }
            } else {
                // The height is not changed here; the header is forced on, the bottom margin is
                // reset and the foreground is cleared.
                if (!itemDecoration.getHasHeader()) {
                    itemDecoration.setHasHeader(true);
                    recyclerView.invalidateItemDecorations();
                }
                targetParams.bottomMargin = 0;

                recyclerView.setLayoutParams(targetParams);
                ActivityLanveBexNonmemberBinding binding = activitySnapshot.getBinding();
                if (binding != null) {
                    View view = binding.talnenixActivityNonmerberRv;
                    view.setForeground(null);
                }
            }
        }
    }
}
