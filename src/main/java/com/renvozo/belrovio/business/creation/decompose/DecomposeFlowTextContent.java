/*
 * Recomposition callback for LabeledText that re-calls it with the two captured strings and the
 * style, using the Composer from p1.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowTextContent implements Function2 {

    public final String secondText;
    public final int style;
    public final int flags;
    public final String firstText;

    /**
     * Parameters arrive as style, flags, firstText, secondText, but LabeledText takes firstText,
     * secondText, style.
     */
    public DecomposeFlowTextContent(int style, int flags, String firstText, String secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.style = style;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).intValue();
        // The lowest flag bit is set, e.g. flags 4 become 5.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        DecomposeFlowScreenKt.LabeledText(firstText, secondText, style, (Composer) p1, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
