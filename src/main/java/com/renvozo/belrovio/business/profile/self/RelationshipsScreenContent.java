package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

/**
 * Restart block that replays SystemPermissionsScreen with the captured modifier and callbacks.
 */
public final class RelationshipsScreenContent implements ud.p {

    public final ud.a_2 $onBack;
    public final ud.a_2 $onFollow;
    public final ud.a_2 $onUnfollow;
    public final ud.l $onTabSelected;
    public final ud.a_2 $onAvatarClick;
    public final ud.a_2 $onMoreClick;
    public final ud.a_2 $onRetry;
    public final int $$changed;
    public final Modifier $modifier;

    public RelationshipsScreenContent(int i, Modifier modifier, ud.a_2 onBack, ud.a_2 onFollow, ud.a_2 onUnfollow, ud.a_2 onAvatarClick, ud.a_2 onMoreClick, ud.a_2 onRetry, ud.l onTabSelected) {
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
        // Bit 0 is set before normalising so the replay runs its body.
        int changed = this.$$changed | 1;
        Modifier modifier = $modifier;
        ud.a_2 function0 = $onAvatarClick;
        ud.a_2 function02 = $onMoreClick;
        ud.a_2 function03 = $onRetry;
        // The callee takes the change mask first, then composer and modifier, then the callbacks.
        // This order differs from the constructor's.
        SystemPermissionsScreenKt.SystemPermissionsScreen(RecomposeScopeImplKt.updateChangedFlags(changed), composer, modifier, $onBack, $onFollow, this.$onUnfollow, function0, function02, function03, $onTabSelected);
        return kotlin.s.a;
    }
}
