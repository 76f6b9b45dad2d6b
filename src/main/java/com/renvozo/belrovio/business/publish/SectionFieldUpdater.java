/*
 * Restart callback for CoverStripItem. It keeps an untyped item, a resource id, selected and
 * enabled flags, two callbacks and a modifier, and passes all of them back in order with the
 * Composer and two flag words.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SectionFieldUpdater implements Function2 {
    /**
     * Stored as Object and forwarded without a cast here.
     */
    public final Object item;
    public final int resId;
    public final boolean selected;
    public final boolean enabled;
    public final Function0 onClick;
    public final Modifier modifier;
    /**
     * onClick and onLongClick are both Function0, and selected and enabled are both booleans, so
     * swapping either pair compiles silently.
     */
    public final Function0 onLongClick;
    public final int changedFlags;
    public final int extraFlags;

    public SectionFieldUpdater(Object obj, int i, boolean z, boolean z2, Function0 zeroArgAction, Modifier modifier, Function0 zeroArgAction2, int i2, int i3) {
        this.item = obj;
        this.resId = i;
        this.selected = z;
        this.enabled = z2;
        this.onClick = zeroArgAction;
        this.modifier = modifier;
        this.onLongClick = zeroArgAction2;
        this.changedFlags = i2;
        this.extraFlags = i3;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        Object obj = this.item;
        int i = this.resId;
        boolean z = this.selected;
        boolean z2 = this.enabled;
        Function0 zeroArgAction = this.onClick;
        Modifier modifier = this.modifier;
        Function0 zeroArgAction2 = this.onLongClick;
        ((Integer) num).intValue();
        // Only changedFlags gets bit 0 and goes through updateChangedFlags; extraFlags is passed
        // unchanged, as in DestinationFieldUpdater.
        PublishCoverStripKt.CoverStripItem(obj, i, z, z2, zeroArgAction, modifier, zeroArgAction2, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.extraFlags);
        return Unit.INSTANCE;
    }
}
