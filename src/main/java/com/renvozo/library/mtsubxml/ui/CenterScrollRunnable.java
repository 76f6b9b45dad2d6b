/*
 * Works out where the selected product should sit in the horizontal product list and hands that
 * position and pixel offset to the layout manager as pending values for its next layout.
 */
package com.renvozo.library.mtsubxml.ui;

import dimen.DimenConverter;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition;
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter;

/**
 * 居中定位任务
 */
public final class CenterScrollRunnable implements Runnable {
    public final LanveBexProductAdapter adapter;
    public final RecyclerView recyclerView;
    public final CenterLayoutManagerWithInitPosition layoutManager;

    public CenterScrollRunnable(LanveBexProductAdapter adapter, RecyclerView recyclerView,
                                 CenterLayoutManagerWithInitPosition layoutManager) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public void run() {
        LanveBexProductAdapter adapter = this.adapter;
        float width = adapter.getItemWidth();
        int recyclerViewWidth = recyclerView.getWidth();

        // 1. 最后一个商品索引
        int maxPriceIndex = adapter.getProducts().size() - 1;

        // 2. 找到选中商品索引
        int selectedIndex = adapter.indexOfProduct(adapter.getSelectedProductId());
        // An id not found in the list, or index 0, sets no pending values, so the list keeps its
        // default position.
        if (selectedIndex != RecyclerView.NO_POSITION && selectedIndex > 0) {
            // The last item is pinned 10dp from the right edge instead of centred; for a list 1080
            // wide and items 300 wide, a middle item gets (1080 - 300) / 2 = 390, the last item
            // 1080 - 300 - 10dp.
            int padding = selectedIndex == maxPriceIndex ?
                    (int) (recyclerViewWidth - width - DimenConverter.dpToPx(10)) : // 固定10dp边距
                    (int) ((recyclerViewWidth - width) / 2f);      // 居中
            layoutManager.setPendingOffset(padding);
            layoutManager.setPendingPosition(selectedIndex);
        }
    }
}
