/*
 * Replays searchTextLabel on the Composer passed to invoke, using a stored string, a color value
 * held as a long, a click callback and a modifier. The changed mask is the stored one with its
 * lowest bit set.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SearchTextLambda implements Function2 {
    public final String text;
    /**
     * Kept as a raw long and passed on unchanged; nothing here reads or converts it.
     */
    public final long color;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changedFlags;

    public SearchTextLambda(String textArg, long colorArg, Function0 onClickArg, Modifier modifierArg, int changedFlagsArg) {
        text = textArg;
        this.color = colorArg;
        this.onClick = onClickArg;
        this.modifier = modifierArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // A stored mask of 0b100 goes in as 0b101, forcing searchTextLabel to run rather than
        // skip.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunitySearchScreenKt.searchTextLabel(text, color, onClick, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
