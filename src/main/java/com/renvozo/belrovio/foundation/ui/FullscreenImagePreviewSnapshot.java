/*
 * Captures the arguments of one FullscreenImagePreview call so Compose can repeat it when the
 * scope restarts. invoke reads the composer from its first argument and discards the second.
 */
package com.renvozo.belrovio.foundation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class FullscreenImagePreviewSnapshot implements Function2 {
    public final String $caption;
    public final List $images;
    public final Function0 $onDismiss;
    public final int $startIndex;
    public final int $$changed;
    public final int $$changed1;

    public FullscreenImagePreviewSnapshot(List images, int startIndex, String caption, Function0 onDismiss, int changed, int defaultMask) {
        this.$images = images;
        this.$startIndex = startIndex;
        this.$caption = caption;
        this.$onDismiss = onDismiss;
        this.$$changed = changed;
        // defaultMask is stored in $$changed1 and reaches the callee unchanged as its last
        // argument. $$changed, by contrast, is ORed with 1 and normalized first.
        this.$$changed1 = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The composer comes after the four content values and is followed by the two masks.
        FullscreenImagePreviewKt.FullscreenImagePreview(
            this.$images, this.$startIndex, this.$caption, this.$onDismiss, composer,
            RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1),
            this.$$changed1);
        return Unit.INSTANCE;
    }
}
