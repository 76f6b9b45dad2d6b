/*
 * Calls GridChoice again with the title, selected state, modifier and click handler captured at
 * construction, so the same composable can be re-run from a callback that takes a Composer and an
 * Integer.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ActionContent implements Function2 {
    public final String title;
    public final boolean selected;
    public final Modifier modifier;
    public final Function0 onClick;
    public final int changedFlags;


    public ActionContent(int changedFlags, Modifier modifier, String title, Function0 onClick, boolean selected) {
        this.title = title;
        this.selected = selected;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Setting bit 0 of the saved flags makes Compose treat the call as forced, and
        // updateChangedFlags then adjusts the remaining bits; arguments are reordered to
        // GridChoice's signature.
        MelneLinScreenKt.GridChoice(RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), composer, this.modifier, this.title, this.onClick, this.selected);
        return Unit.INSTANCE;
    }
}
