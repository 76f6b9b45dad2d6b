/*
 * Runnable that fills the marquee text view with the text PriceFormatter builds for a product. It
 * shows the view only when that text is non-empty, then asks the activity for a layout update.
 */
package com.renvozo.library.mtsubxml.ui;

import com.renvozo.library.mtsubxml.widget.MarqueeTextView;

import api.model.ProductListData;
import app.billing.util.ViewExt;
import pricing.PriceFormatter;

public final class MarqueeTextUpdater implements Runnable {
    public final ProductListData.ListData text;
    public final MarqueeTextView textView;
    public final LanveBexNonmemberActivity activity;

    public MarqueeTextUpdater(ProductListData.ListData text, MarqueeTextView textView,
                              LanveBexNonmemberActivity activity) {
        this.text = text;
        this.textView = textView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ProductListData.ListData price = this.text;
        MarqueeTextView view = this.textView;
        LanveBexNonmemberActivity activitySnapshot = this.activity;
        String v = PriceFormatter.getMarqueeText(price);
        boolean z = v.length() > 0;
        // An empty string hides the view as gone, but setText still runs, so the view is left
        // holding the empty text.
        ViewExt.setVisibleOrGone(view, z);
        view.setText((CharSequence)v);
        // This call comes after both view changes, so any layout pass it starts sees the new text
        // and visibility.
        activitySnapshot.postLayoutUpdate();
    }
}
