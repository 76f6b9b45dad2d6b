/*
 * Restart callback for DestinationField. It stores the text, value-change callback, hint, enabled
 * and readOnly flags, click callback and modifier, and on invoke re-calls DestinationField with
 * them plus two flag words.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DestinationFieldUpdater implements Function2 {
    public final String text;
    public final Function1 onValueChange;
    public final String hint;
    /**
     * enabled and readOnly are adjacent booleans, as the two int words at the end are adjacent
     * ints, so a swap in either pair compiles silently.
     */
    public final boolean enabled;
    public final boolean readOnly;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changedFlags;
    public final int extraFlags;

    public DestinationFieldUpdater(String str, Function1 oneArgFunction, String str2, boolean z, boolean z2, Function0 zeroArgAction, Modifier modifier, int i, int i2) {
        this.text = str;
        this.onValueChange = oneArgFunction;
        this.hint = str2;
        this.enabled = z;
        this.readOnly = z2;
        this.onClick = zeroArgAction;
        this.modifier = modifier;
        this.changedFlags = i;
        this.extraFlags = i2;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        String str = this.text;
        Function1 oneArgFunction = this.onValueChange;
        String str2 = this.hint;
        boolean z = this.enabled;
        boolean z2 = this.readOnly;
        Function0 zeroArgAction = this.onClick;
        Modifier modifier = this.modifier;
        ((Integer) num).intValue();
        // Only changedFlags gets bit 0 and goes through updateChangedFlags, so 0 becomes 1 before
        // conversion; extraFlags is passed exactly as stored.
        PublishDestinationKt.DestinationField(str, oneArgFunction, str2, z, z2, zeroArgAction, modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.extraFlags);
        return Unit.INSTANCE;
    }
}
