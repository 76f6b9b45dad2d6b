/*
 * Two click callbacks share this class and one MutableState. Each call writes a single value into
 * the state and returns Unit. Only the non-zero mode also records an analytics event.
 */
package com.renvozo.belrovio.business.melnelin;

import analytics.AnalyticsTracker;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class ResetDialogAction implements Function0 {

    // 0 clears the state; otherwise reports the cancel click and hides the reset dialog
    public final int mode;

    public final MutableState state;

    public ResetDialogAction(MutableState state, int mode) {

        this.mode = mode;

        this.state = state;
    }

    @Override

    public final Object invoke() {

        switch (this.mode) {

            case 0:

                this.state.setValue(null);

                return kotlin.Unit.INSTANCE;

            default:

                // The click is tracked before the state changes, with a single button_name
                // parameter. singletonMap returns an immutable map.
                AnalyticsTracker.track("BeanWarehouseAnalytics", "bean_house_reset_pop_click",
                        java.util.Collections.singletonMap("button_name", "\u53d6\u6d88"));

                // Any mode other than 0, including negative values, takes this path.
                Boolean hidden = Boolean.FALSE;

                this.state.setValue(hidden);

                return kotlin.Unit.INSTANCE;
        }
    }
}
