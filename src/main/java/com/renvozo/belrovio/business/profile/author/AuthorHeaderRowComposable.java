/*
 * Replays one ProfileMetric call inside a RowScope, holding its receiver scope, colour, label,
 * click callback, horizontal alignment and two flag words. invoke forwards them in that order with
 * the Composer. Only the first flag word is recomputed, with its lowest bit set.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class AuthorHeaderRowComposable implements kotlin.jvm.functions.Function2 {

    public final int changedFlags;
    public final int changedFlags2;
    public final RowScope rowScope;
    /**
     * The colour is kept as a raw long and forwarded without conversion.
     */
    public final long color;
    public final String label;
    public final kotlin.jvm.functions.Function0 onClick;
    public final androidx.compose.ui.Alignment.Horizontal alignment;

    public AuthorHeaderRowComposable(
            RowScope rowScope,
            long color,
            String string,
            kotlin.jvm.functions.Function0 function024,
            androidx.compose.ui.Alignment.Horizontal horizontal,
            int bits,
            int bits2) {
        // The RowScope is stored so ProfileMetric is called with the same row receiver it was
        // first given.
        this.rowScope = rowScope;
        this.color = color;
        this.label = string;
        onClick = function024;
        alignment = horizontal;
        changedFlags = bits;
        changedFlags2 = bits2;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer p0r = (Composer) p0;
        ((Integer) p1).getClass();
        int i2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // The second flag word is passed through unchanged.
        AuthorProfileScreenKt.ProfileMetric(
            rowScope, color, label, onClick, alignment, p0r, i2, changedFlags2);
        return Unit.INSTANCE;
    }
}
