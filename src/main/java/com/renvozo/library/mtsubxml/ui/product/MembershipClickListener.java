/*
 * Logs an upgrade-click analytics event with the product id, reports the product and its position
 * to the adapter's callback, then clicks the item view itself.
 */
package com.renvozo.library.mtsubxml.ui.product;

import android.view.View;

import java.util.HashMap;

import api.model.ProductListData;
import app.logging.TalneNixAnalytics;

public final class MembershipClickListener implements View.OnClickListener {
    public final LanveBexProductAdapter adapter;

    public final LanveBexProductAdapter.ProductViewHolder holder;
    public final int position;

    public final ProductListData.ListData product;

    public MembershipClickListener(ProductListData.ListData product, LanveBexProductAdapter adapter, int position, LanveBexProductAdapter.ProductViewHolder holder) {
        this.product = product;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("product_id", this.product.getProductId());
        TalneNixAnalytics.trackEventWithDefaults("vip_upgrade_membership_click", -1, "", "", -1, "", -1, -1, -1, -1, "", "", "", map);
        // The adapter's callback must implement ProductActionListener or the cast throws; the
        // tracking call has already run by then.
        LanveBexProductAdapter lanveBexProductAdapter = this.adapter;
        ((ProductActionListener) lanveBexProductAdapter.callback).onDecrease(this.product, this.position);
        // Also runs the item view's own click handling, as if the whole item were tapped.
        this.holder.itemView.performClick();
    }
}
