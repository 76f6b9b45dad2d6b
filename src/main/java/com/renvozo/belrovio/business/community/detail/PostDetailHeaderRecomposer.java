/*
 * Lets the composer rerun PatternUnlockUserRow for one scope with the summary, the loading and
 * enabled flags, and the row and follow callbacks kept from the first call. The int the composer
 * passes is read and dropped. Only the stored changedFlags reach updateChangedFlags, with their
 * lowest bit set.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import community.model.PatternUnlockUser;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PostDetailHeaderRecomposer implements Function2 {

    public final PatternUnlockUser summary;
    public final boolean isLoading;
    public final boolean isEnabled;
    public final Function0 onRowClick;
    public final Function0 onFollowClick;
    public final int changedFlags;

    public PostDetailHeaderRecomposer(PatternUnlockUser patternUnlockUser, boolean z, boolean z10, Function0 onRowClick, Function0 onFollowClick, int i2) {
        this.summary = patternUnlockUser;
        this.isLoading = z;
        this.isEnabled = z10;
        this.onRowClick = onRowClick;
        this.onFollowClick = onFollowClick;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int flags = this.changedFlags;
        // Setting bit 0 never clears other bits, so odd flag values such as 5 pass through the OR
        // unchanged.
        PostDetailScreenKt.PatternUnlockUserRow(summary, isLoading, isEnabled, onRowClick, onFollowClick, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
