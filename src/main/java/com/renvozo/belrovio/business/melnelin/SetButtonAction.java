/*
 * Click callback over one MutableState, used in two modes. Both modes write a Boolean and return
 * Unit.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class SetButtonAction implements Function0 {

    // 0 reports the set click and shows the state; otherwise hides it
    public final int mode;

    public final MutableState state;

    public SetButtonAction(MutableState state, int mode) {

        this.mode = mode;

        this.state = state;
    }

    @Override

    public final Object invoke() {

        switch (this.mode) {

            case 0:

                // Tracked with a null parameter map before the state turns true. The other mode
                // writes false without any tracking.
                analytics.AnalyticsTracker.track("BeanWarehouseAnalytics", "bean_house_set_click", null);

                Boolean shown = Boolean.TRUE;

                this.state.setValue(shown);

                return kotlin.Unit.INSTANCE;

            default:

                this.state.setValue(Boolean.FALSE);

                return kotlin.Unit.INSTANCE;
        }
    }
}
