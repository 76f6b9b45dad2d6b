/*
 * Reports the adapter's visible items once, at the first global layout pass in which the list has
 * children.
 */
package com.renvozo.library.mtsubxml.ui.product;

import android.view.ViewTreeObserver;

public final class AdapterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LanveBexProductAdapter adapter;

    public AdapterLayoutListener(LanveBexProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onGlobalLayout() {
        // With no children, initialized stays set and a later layout retries; clearing it
        // afterwards makes later passes skip the report.
        if (this.adapter.recyclerView.getChildCount() != 0 && this.adapter.initialized) {
            this.adapter.reportVisibleItems();
            this.adapter.initialized = false;
        }
    }
}
