/*
 * Calls SheetHandle again under the Composer that invoke receives.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

/**
 * Restart lambda for SheetHandle. It keeps the modifier and both flag words.
 */
public final class PublishDeclarationSectionModifierWrapper implements kotlin.jvm.functions.Function2 {

    public final Modifier modifier;

    public final int changedFlags;

    /**
     * Passed to SheetHandle exactly as captured. Only changedFlags has bit 0 set and goes through
     * updateChangedFlags before the call.
     */
    public final int flags;


    public PublishDeclarationSectionModifierWrapper(
    Modifier modifier,
    int changedFlags,
    int flags
) {
        super();
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        int it = (Integer) p1;
        // The Composer sits between the modifier and the two flag words, which matches
        // SheetHandle's parameter order.
        PublishDeclarationSectionKt.SheetHandle(
          this.modifier, 
          $composer, 
          RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 
          this.flags
        );
        return Unit.INSTANCE;
    }
}
