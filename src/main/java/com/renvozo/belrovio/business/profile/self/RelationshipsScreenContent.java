/*
 * Re-invokes SystemPermissionsScreenKt.SystemPermissionsScreen with a captured modifier, seven
 * callbacks and a change mask, using the composer handed to invoke. The second invoke argument is
 * not read. The callee takes the adjusted flags first and the composer second, before the modifier
 * and callbacks, unlike most other calls here.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class RelationshipsScreenContent implements kotlin.jvm.functions.Function2 {

    public final kotlin.jvm.functions.Function0 $onBack;
    public final kotlin.jvm.functions.Function0 $onFollow;
    public final kotlin.jvm.functions.Function0 $onUnfollow;
    /**
     * Tab selection is the only callback here that takes an argument; the rest take none.
     */
    public final kotlin.jvm.functions.Function1 $onTabSelected;
    public final kotlin.jvm.functions.Function0 $onAvatarClick;
    public final kotlin.jvm.functions.Function0 $onMoreClick;
    public final kotlin.jvm.functions.Function0 $onRetry;
    public final int $$changed;
    public final Modifier $modifier;

    /**
     * The change mask comes first in this constructor, and the callbacks follow in the same order
     * the callee receives them.
     */
    public RelationshipsScreenContent(int i, Modifier modifier, kotlin.jvm.functions.Function0 onBack, kotlin.jvm.functions.Function0 onFollow, kotlin.jvm.functions.Function0 onUnfollow, kotlin.jvm.functions.Function0 onAvatarClick, kotlin.jvm.functions.Function0 onMoreClick, kotlin.jvm.functions.Function0 onRetry, kotlin.jvm.functions.Function1 onTabSelected) {
        this.$onBack = onBack;
        this.$onFollow = onFollow;
        this.$onUnfollow = onUnfollow;
        this.$onTabSelected = onTabSelected;
        this.$onAvatarClick = onAvatarClick;
        this.$onMoreClick = onMoreClick;
        this.$onRetry = onRetry;
        this.$modifier = modifier;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // The force bit is added before updateChangedFlags adjusts the mask, so the callee runs
        // instead of skipping.
        int changed = this.$$changed | 1;
        Modifier modifier = $modifier;
        kotlin.jvm.functions.Function0 function0 = $onAvatarClick;
        kotlin.jvm.functions.Function0 function02 = $onMoreClick;
        kotlin.jvm.functions.Function0 function03 = $onRetry;
        // Callbacks go in as back, follow, unfollow, avatar click, more click, retry, then tab
        // selection, so keep both sides in the same order if either changes.
        SystemPermissionsScreenKt.SystemPermissionsScreen(RecomposeScopeImplKt.updateChangedFlags(changed), composer, modifier, $onBack, $onFollow, this.$onUnfollow, function0, function02, function03, $onTabSelected);
        return kotlin.Unit.INSTANCE;
    }
}
