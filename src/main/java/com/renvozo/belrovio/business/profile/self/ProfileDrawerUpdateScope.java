/*
 * Replays one ProfileDrawer call: it stores the drawer state, the session, the hasCard flag, six
 * click callbacks and the modifier, then passes them back in the same order when invoked with a
 * Composer. The int that invoke receives is ignored, and only the mask captured at construction,
 * with the force bit added, controls the repeated call.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.material3.DrawerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.main.session.AccountUiState;

import kotlin.Unit;

public final class ProfileDrawerUpdateScope implements kotlin.jvm.functions.Function2 {
    public final DrawerState drawerState;
    public final AccountUiState session;
    /**
     * hasCard is a primitive boolean copied into the call as is. The session and the callbacks are
     * held by reference, so changes made through them later show up in a replay.
     */
    public final boolean hasCard;
    public final kotlin.jvm.functions.Function0 onSettings;
    public final kotlin.jvm.functions.Function0 onLogout;
    public final kotlin.jvm.functions.Function0 onPoints;
    public final kotlin.jvm.functions.Function0 onSettingsClick;
    public final kotlin.jvm.functions.Function0 onInvite;
    public final kotlin.jvm.functions.Function0 onCommunity;
    public final Modifier modifier;
    public final int changed;

    public ProfileDrawerUpdateScope(DrawerState drawerState, AccountUiState session, boolean hasCard,
            kotlin.jvm.functions.Function0 onSettings, kotlin.jvm.functions.Function0 onLogout, kotlin.jvm.functions.Function0 onPoints,
            kotlin.jvm.functions.Function0 onSettingsClick, kotlin.jvm.functions.Function0 onInvite, kotlin.jvm.functions.Function0 onCommunity,
            Modifier modifier, int changed) {
        this.drawerState = drawerState;
        this.session = session;
        this.hasCard = hasCard;
        this.onSettings = onSettings;
        this.onLogout = onLogout;
        this.onPoints = onPoints;
        this.onSettingsClick = onSettingsClick;
        this.onInvite = onInvite;
        this.onCommunity = onCommunity;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // ORing 1 into the saved mask marks the replay as forced, and updateChangedFlags then
        // normalizes the remaining bits.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The trailing 0 is the default-parameter mask. Because it is zero, every argument,
        // including the modifier, is supplied explicitly rather than replaced by a default.
        ProfileDrawerKt.ProfileDrawer(drawerState, session, this.hasCard, onSettings, onLogout, onPoints, onSettingsClick, onInvite, onCommunity, modifier, composer, updateChangedFlags, 0);
        return Unit.INSTANCE;
    }
}
