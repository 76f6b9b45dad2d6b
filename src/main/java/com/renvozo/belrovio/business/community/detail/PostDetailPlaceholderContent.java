/*
 * Restart callback that redraws one of two composables, picked by variant, from either the post
 * detail screen or the creation library; it holds only the variant and the changed mask.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.creation.CreationLibraryScreensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PostDetailPlaceholderContent implements Function2 {
    public final int variant;
    public final int changed;

    /**
     * The constructor takes the mask before the variant, the reverse of the field order.
     */
    public PostDetailPlaceholderContent(int changed, int variant) {
        this.variant = variant;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Variant 0 draws PreviewBottomBar; every other value draws GenerationHistoryLoading. Both
        // get only the composer and the forced flags.
        switch (this.variant) {
            // Any variant other than 0, including negative values, lands here.
            default: {
                CreationLibraryScreensKt.GenerationHistoryLoading(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
                return Unit.INSTANCE;
            }
            case 0: {
                PostDetailScreenKt.PreviewBottomBar(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
                return Unit.INSTANCE;
            }
        }
    }
}
