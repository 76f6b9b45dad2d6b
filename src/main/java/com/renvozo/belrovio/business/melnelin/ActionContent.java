package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Restart wrapper for GridChoice.
 */
public final class ActionContent implements TwoArgFunction {
    public final String title;
    public final boolean selected;
    public final Modifier modifier;
    public final ZeroArgAction onClick;
    public final int changedFlags;


    public ActionContent(int changedFlags, Modifier modifier, String title, ZeroArgAction onClick, boolean selected) {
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
        // GridChoice takes flags and composer first, then modifier, title, onClick and selected.
        // This order differs from the constructor, so reordering either one needs care.
        MelneLinScreenKt.GridChoice(RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), composer, this.modifier, this.title, this.onClick, this.selected);
        return Unit.INSTANCE;
    }
}
