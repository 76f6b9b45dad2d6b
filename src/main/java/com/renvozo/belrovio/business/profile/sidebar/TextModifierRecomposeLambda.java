/*
 * Stores a text, color and modifier, and repeats a MessageOverviewMetaColumn call with them each
 * time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class TextModifierRecomposeLambda implements Function2 {
    public final String text;
    public final long color;
    public final Modifier modifier;
    public final int changedFlags;

    public TextModifierRecomposeLambda(String str, long j, Modifier modifier, int i) {
        this.text = str;
        this.color = j;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Arguments follow the constructor's order, with the Composer before the flags. The flags
        // gain their lowest bit before updateChangedFlags, so a saved 0 is handed in as 1.
        SidebarScreensKt.MessageOverviewMetaColumn(this.text, this.color, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
