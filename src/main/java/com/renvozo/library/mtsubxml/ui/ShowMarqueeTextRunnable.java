/*
 * Fills the marquee view with text derived from the protocol data, shows the view only when that
 * text is non-empty, then refreshes the activity's top banner.
 */
package com.renvozo.library.mtsubxml.ui;

import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import api.model.ProductListData;
import pricing.PriceFormatter;
import app.billing.util.ViewExt;

public final class ShowMarqueeTextRunnable implements Runnable {
    public final LanveBexMixedMemberActivity activity;
    public final ProductListData.ListData protocolText;
    public final MarqueeTextView marqueeView;

    public ShowMarqueeTextRunnable(ProductListData.ListData protocolText, MarqueeTextView marqueeView, LanveBexMixedMemberActivity activity) {
        this.protocolText = protocolText;
        this.marqueeView = marqueeView;
        this.activity = activity;
    }

    @Override
    public void run() {
        final String text = PriceFormatter.getMarqueeText(protocolText);
        // Only a non-empty string makes the view visible.
        boolean showMarquee = text.length() > 0;
        ViewExt.setVisibleOrGone(marqueeView, showMarquee);
        // The text is set even when the view is hidden, so it never keeps older text.
        marqueeView.setText(text);
        activity.refreshTopBanner();
    }
}
