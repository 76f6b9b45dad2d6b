/*
 * Restart lambda for Theme.AppTheme. Each time the composition invokes it, it calls the theme
 * again with the stored enabled switch and content.
 */
package com.renvozo.belrovio.foundation.style;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class BorderedContent implements Function2 {
    public final boolean enabled;
    public final Function2 content;
    public final int changedFlags;

    public BorderedContent(boolean z, Function2 content, int i) {
        this.enabled = z;
        this.content = content;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is forced on so AppTheme runs instead of skipping. The incoming int is unused, and
        // only the stored flags matter.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        Theme.AppTheme(this.enabled, this.content, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
