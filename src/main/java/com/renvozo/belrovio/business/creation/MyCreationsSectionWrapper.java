/*
 * Reruns creationDialogButton with a stored title, two colors, a click callback, a modifier and an
 * enabled flag. Unlike the other wrappers here, it also keeps a second flag word, defaultFlags,
 * which is passed last and left untouched.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MyCreationsSectionWrapper implements Function2 {
    public final String title;
    /**
     * Both colors are carried as raw long values and passed on without conversion.
     */
    public final long primaryColor;
    public final long secondaryColor;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final int changedFlags;
    /**
     * Forwarded as is, without updateChangedFlags or the bit-0 change that changedFlags gets.
     */
    public final int defaultFlags;

    public MyCreationsSectionWrapper(String title, long primaryColor, long secondaryColor, Function0 onClick, Modifier modifier, boolean enabled, int changedFlags, int defaultFlags) {
        this.title = title;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        MyCreationsScreenKt.creationDialogButton(this.title, this.primaryColor, this.secondaryColor, this.onClick, this.modifier, this.enabled, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
