/*
 * Restart callback that redraws DetailMetric from the two ints, two longs, selection flag, string
 * and toggle callback captured at construction.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PostDetailItemContent implements Function2 {
    public final int value;
    public final int label;
    public final long minValue;
    public final long list;
    public final boolean isSelected;
    public final String onExpand;
    public final Function0 onToggle;
    public final int changed;

    /**
     * Constructor order matches DetailMetric's parameters one to one, so callers must pass values
     * in that order; the ints and the longs are easy to swap unnoticed.
     */
    public PostDetailItemContent(int value, int label, long minValue, long list, boolean isSelected, String onExpand,
            Function0 onToggle, int changed) {
        this.value = value;
        this.label = label;
        this.minValue = minValue;
        this.list = list;
        this.isSelected = isSelected;
        this.onExpand = onExpand;
        this.onToggle = onToggle;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // The int from Compose is ignored; the saved mask with bit 0x1 set forces a redraw.
        PostDetailScreenKt.DetailMetric(this.value, this.label, this.minValue, this.list, this.isSelected, this.onExpand, this.onToggle, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
        return Unit.INSTANCE;
    }
}
