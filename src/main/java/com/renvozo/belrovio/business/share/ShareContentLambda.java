/*
 * Shared restart lambda for two composables, chosen by kind. Kind 0 replays PostRecognitionContent
 * with value as the recognition preview. Any other kind treats value as a composable Function2 and
 * replays FixedFontScale around it. In both cases the stored changed bits, with bit 0 set, are
 * passed on.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import com.renvozo.belrovio.foundation.style.FontScaleKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import share.ShareRecognitionPreview;

public final class ShareContentLambda implements Function2 {
    public final int changedBits;
    // 0: recognition preview content; otherwise the fixed font scale wrapper
    public final int kind;
    public final Object value;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                // The cast to ShareRecognitionPreview throws ClassCastException if an instance
                // built with kind 0 holds something else.
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                ClipboardShareRecognitionDialogKt.PostRecognitionContent((ShareRecognitionPreview) this.value, composer, RecomposeScopeImplKt.updateChangedFlags(changedBits | 1));
                return Unit.INSTANCE;
        }
        // Every non-zero kind reaches this path, so value must be a Function2 here or the cast
        // fails.
        Function2 composable = (Function2) this.value;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        FontScaleKt.FixedFontScale(composable, composer, RecomposeScopeImplKt.updateChangedFlags(changedBits | 1));
        return Unit.INSTANCE;
    }

    public ShareContentLambda(Object value, int changedBits, int kind) {
        this.kind = kind;
        this.value = value;
        this.changedBits = changedBits;
    }
}
