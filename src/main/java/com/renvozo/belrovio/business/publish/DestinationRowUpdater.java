/*
 * Restart callback for ColoredTextButton. It keeps the label text, two long values, click callback
 * and modifier of the last call and passes them back in the same order, with the Composer and
 * forced change flags.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DestinationRowUpdater implements Function2 {
    public final String text;
    public final long textColor;
    public final long backgroundColor;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changedFlags;

    /**
     * textColor and backgroundColor are both long, so swapped arguments compile; the first long is
     * stored as textColor and goes second to ColoredTextButton.
     */
    public DestinationRowUpdater(String str, long j, long j2, Function0 zeroArgAction, Modifier modifier, int i) {
        this.text = str;
        this.textColor = j;
        this.backgroundColor = j2;
        this.onClick = zeroArgAction;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        String str = this.text;
        long j = this.textColor;
        long j2 = this.backgroundColor;
        Function0 zeroArgAction = this.onClick;
        Modifier modifier = this.modifier;
        ((Integer) num).intValue();
        PublishDestinationKt.ColoredTextButton(str, j, j2, zeroArgAction, modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
