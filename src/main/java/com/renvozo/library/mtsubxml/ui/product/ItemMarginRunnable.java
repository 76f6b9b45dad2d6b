/*
 * Centers one product item in the RecyclerView by giving its view equal start and end margins,
 * computed from the list's width at run time.
 */
package com.renvozo.library.mtsubxml.ui.product;

import android.view.ViewGroup;

public final class ItemMarginRunnable implements Runnable {
    public final LanveBexProductAdapter adapter;

    public final LanveBexProductAdapter.ProductViewHolder holder;
    public final int itemWidth;
    public final ViewGroup.LayoutParams layoutParams;

    public ItemMarginRunnable(LanveBexProductAdapter adapter, int itemWidth, ViewGroup.LayoutParams layoutParams, LanveBexProductAdapter.ProductViewHolder holder) {
        this.adapter = adapter;
        this.itemWidth = itemWidth;
        this.layoutParams = layoutParams;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Half the spare width, e.g. a 1080 list and an 800 item give 140 per side; integer
        // division drops an odd pixel, and an item wider than the list gives a negative margin.
        int width = (this.adapter.recyclerView.getWidth() - this.itemWidth) / 2;
        // The holder's layout params must be MarginLayoutParams or this cast throws.
        ViewGroup.MarginLayoutParams hLayoutParams = (ViewGroup.MarginLayoutParams) this.layoutParams;
        hLayoutParams.setMarginStart(width);
        hLayoutParams.setMarginEnd(width);
        // Reassigning the params requests a layout that applies the new margins.
        this.holder.itemView.setLayoutParams(this.layoutParams);
    }
}
