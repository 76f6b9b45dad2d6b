/*
 * Stores a RowScope receiver, label, selected flag and click callback, and repeats a
 * communitySaveButton call with them each time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class RowScopeSelectableRecomposeLambda implements Function2 {
    public final RowScope rowScope;
    public final String label;
    public final boolean selected;
    public final Function0 onClick;
    public final int changedFlags;

    public RowScopeSelectableRecomposeLambda(RowScope rowScope, String str, boolean z, Function0 zeroArgAction, int i) {
        this.rowScope = rowScope;
        this.label = str;
        this.selected = z;
        this.onClick = zeroArgAction;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The stored RowScope is passed first, as the receiver the button is built in. The
        // Composer comes from the first argument, and the flags gain their lowest bit before
        // updateChangedFlags.
        SidebarScreensKt.communitySaveButton(this.rowScope, this.label, this.selected, this.onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
