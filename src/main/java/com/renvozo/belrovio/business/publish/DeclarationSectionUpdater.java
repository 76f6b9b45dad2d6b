/*
 * Restart callback that calls DeclarationRadio again with the captured boolean, handing it the
 * Composer passed to invoke.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

/**
 * Restart callback that re-invokes DeclarationRadio with the captured visibility and flags.
 */
public final class DeclarationSectionUpdater implements Function2 {
    public final boolean visible;
    public final int changedFlags;

    public DeclarationSectionUpdater(boolean z, int i) {
        this.visible = z;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        boolean num2 = this.visible;
        ((Integer) num).intValue();
        // Bit 0 is ORed into the saved flags before updateChangedFlags, so the restarted radio is
        // forced to recompose; for example flags 6 become 7.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PublishDeclarationSectionKt.DeclarationRadio(num2, (Composer) composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
