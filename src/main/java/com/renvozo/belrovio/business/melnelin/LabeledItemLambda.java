/*
 * Restart block for ChoiceTile. It keeps the tile's index, title, subtitle, modifier and click
 * callback, and replays them in that order with the Composer on every runtime call.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabeledItemLambda implements Function2 {

    public final int index;

    public final String title;

    public final String subtitle;

    public final Modifier modifier;

    public final Function0 onClick;

    public final int changedFlags;

    public LabeledItemLambda(int index, String title, String subtitle, Modifier modifier, Function0 onClick, int changedFlags) {

        this.index = index;

        this.title = title;

        this.subtitle = subtitle;

        this.modifier = modifier;

        this.onClick = onClick;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        // Bit 0 is set before updateChangedFlags, so stored flags of 6 become 7 before adjustment.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        Composer composer = (Composer) composerArg;

        int index = this.index;

        String subtitle = this.subtitle;

        // title and subtitle are both Strings and sit next to each other, so swapping them here
        // would compile and show the text in the wrong places.
        MelneLinScreenKt.ChoiceTile(index, this.title, subtitle, this.modifier, this.onClick, composer, updateChangedFlags);

        return kotlin.Unit.INSTANCE;
    }
}
