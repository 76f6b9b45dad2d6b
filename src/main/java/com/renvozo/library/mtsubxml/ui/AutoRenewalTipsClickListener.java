/*
 * Click handler for the auto-renewal tips. It reports an analytics event tagged with the window
 * config's source and custom parameters, then scrolls the body scroll view to its bottom and hides
 * the arm icon. Both views are looked up under the stored view, not the clicked one, so the stored
 * view must be a root that contains them.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;

import app.logging.TalneNixAnalytics;

public final class AutoRenewalTipsClickListener implements View.OnClickListener {
    public final TalneNixWindowConfigForServe config;
    public final View view;

    public AutoRenewalTipsClickListener(TalneNixWindowConfigForServe config, View view) {
        this.config = config;
        this.view = view;
    }

    @Override
    public final void onClick(View view1) {
        TalneNixAnalytics.trackEventWithDefaults("vip_halfwindow_auto_renewal_tips_click",
                -1, "", "", -1, "", -1, -1,
                config.getPointArgs().getSource(), -1,
                "", "", "", config.getPointArgs().getCustomParams());

        NestedScrollView bodyScroll = (NestedScrollView) this.view.findViewById(R.id.talnenix_activity_sv);
        if (bodyScroll != null) {
            bodyScroll.fullScroll(View.FOCUS_DOWN);
        }
        View icon = this.view.findViewById(R.id.talnenix_activity_arm_icon);
        // A missing icon is skipped.
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }
}
