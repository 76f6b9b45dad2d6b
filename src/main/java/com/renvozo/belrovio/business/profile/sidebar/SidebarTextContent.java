/*
 * Captures the arguments of one sidebarPage call and replays it when invoked with a Composer. The
 * captured arguments are the text, click callback, modifier, text size, alignment, font weight,
 * color and icon slot. Two flag words travel with it and are handled differently on replay.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;

public final class SidebarTextContent implements kotlin.jvm.functions.Function2 {

    public final String text;

    public final kotlin.jvm.functions.Function0 onClick;

    public final Modifier modifier;

    /**
     * Size and color are raw long values, and alignment is a raw int. All three are passed on
     * unchanged.
     */
    public final long textSize;

    public final int textAlign;

    public final FontWeight fontWeight;

    public final long color;

    public final kotlin.jvm.functions.Function2 icon;

    public final int changedBits;

    public final int changedBits2;

    public SidebarTextContent(String text, kotlin.jvm.functions.Function0 onClick, Modifier modifier, long textSize, int textAlign, FontWeight fontWeight, long color, kotlin.jvm.functions.Function2 icon, int changedBits, int changedBits2) {
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.textSize = textSize;
        this.textAlign = textAlign;
        this.fontWeight = fontWeight;
        this.color = color;
        this.icon = icon;
        this.changedBits = changedBits;
        this.changedBits2 = changedBits2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        // Only the first flag word goes through updateChangedFlags, with bit 0 set. changedBits2
        // is passed exactly as stored. For example, changedBits 0 and changedBits2 8 arrive as
        // updateChangedFlags(1) and 8.
        SidebarScreensKt.sidebarPage(text, onClick, modifier,textSize,textAlign,fontWeight,color,icon, composer0, changed, this.changedBits2);
        return Unit.INSTANCE;
    }
}
