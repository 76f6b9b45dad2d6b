/*
 * Restart callback shared by two composables and chosen by variant: 0 redraws PreviewSkeleton with
 * the argument as a Modifier, and any other value redraws RecognitionAvatar with it as a String.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.share.ClipboardShareRecognitionDialogKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PostDetailModifierContent implements Function2 {
    public final int variant;
    /**
     * Its runtime type must match the variant; a Modifier reaching the avatar branch, or a String
     * reaching the skeleton branch, fails the cast.
     */
    public final Object argument;
    public final int changed;

    public PostDetailModifierContent(Object argument, int changed, int variant) {
        this.variant = variant;
        this.argument = argument;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Both branches ignore the int from the composer and force a redraw through the lowest
        // mask bit.
        switch (this.variant) {
            default: {
                ClipboardShareRecognitionDialogKt.RecognitionAvatar((String) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
                return Unit.INSTANCE;
            }
            case 0: {
                PostDetailScreenKt.PreviewSkeleton((Modifier) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
                return Unit.INSTANCE;
            }
        }
    }
}
