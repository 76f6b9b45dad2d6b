/*
 * Carries only a kind selector and the change bits. Each invoke casts the composer, drops the
 * incoming Integer, and calls MyCreationsLoading or the publish package's OriginalRules with those
 * bits plus bit 0.
 */
package com.renvozo.belrovio.business.creation;

import com.renvozo.belrovio.business.publish.PublishDeclarationSectionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for composables that take no arguments. Kind 0 shows the loading view, and any
 * other kind shows OriginalRules.
 */
public final class SectionRenderer implements Function2 {
    public final int kind;
    public final int changedFlags;

    /**
     * changedFlags is the first parameter and kind the second, the reverse of the field order;
     * swapping them still compiles because both are ints.
     */
    public SectionRenderer(int changedFlags, int kind) {
        this.kind = kind;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                MyCreationsScreenKt.MyCreationsLoading(composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                PublishDeclarationSectionKt.OriginalRules(composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
