/*
 * Restart callback that redraws ZoomablePreviewImage from a captured image URL, caption and fill
 * flag. It uses the stored changed mask with its lowest bit set, and the changed value given to
 * invoke is ignored.
 */
package com.renvozo.belrovio.foundation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class FullscreenOverlayContent implements Function2 {
    public final String $caption;
    public final boolean $fillBounds;
    public final String $imageUrl;
    public final int $$changed;

    /**
     * The constructor takes changed second, but the call passes imageUrl, caption and fillBounds,
     * then the composer and the mask.
     */
    public FullscreenOverlayContent(String imageUrl, int changed, String caption, boolean fillBounds) {
        this.$imageUrl = imageUrl;
        this.$$changed = changed;
        this.$caption = caption;
        this.$fillBounds = fillBounds;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        FullscreenImagePreviewKt.ZoomablePreviewImage(
            this.$imageUrl, this.$caption, this.$fillBounds, composer,
            RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
