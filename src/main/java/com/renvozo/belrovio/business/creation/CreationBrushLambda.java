/*
 * Re-invokes brushCard with every value stored at construction, in the order the callee takes
 * them. A restarted card therefore gets the same title, subtitle, brush, colour, click action,
 * icon and modifier.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class CreationBrushLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final Brush brush;
    public final long color;
    public final Function0 onClick;
    public final Function3 icon;
    public final Modifier modifier;
    /**
     * This is the first changed word; invoke sets its lowest bit and passes it through
     * updateChangedFlags.
     */
    public final int changedFlags;
    /**
     * This second word goes to brushCard exactly as stored, without updateChangedFlags and without
     * the force bit.
     */
    public final int extraFlags;

    public CreationBrushLambda(String title, String subtitle, Brush brush, long color, Function0 onClick, Function3 icon, Modifier modifier, int changedFlags, int extraFlags) {
        this.title = title;
        this.subtitle = subtitle;
        this.brush = brush;
        this.color = color;
        this.onClick = onClick;
        this.icon = icon;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        // The Integer argument is only null-checked through getClass(); its value plays no part in
        // the call.
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).getClass();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationToolCardKt.brushCard(this.title, this.subtitle, this.brush, this.color, this.onClick, this.icon, this.modifier, composer, updatedFlags, this.extraFlags);
        return kotlin.Unit.INSTANCE;
    }
}
