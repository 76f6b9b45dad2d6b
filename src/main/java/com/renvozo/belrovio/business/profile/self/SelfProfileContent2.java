package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.main.session.MainSessionState;

import profilemodel.ProfileStats;

import kotlin.Unit;

/**
 * Re-runs ProfileHeader with the arguments captured when this instance was built. Each field must
 * match that call's parameter, and in the same order, or the header is redrawn with shifted
 * values.
 */
public final class SelfProfileContent2 implements functions.TwoArgFunction {

    public final MainSessionState session;

    public final String userName;

    public final Boolean followState;

    public final Long userId;

    public final ProfileStats profile;

    public final boolean isSelf;

    public final float paddingStart;

    public final float paddingEnd;

    public final functions.ZeroArgAction onAvatarClick;

    public final functions.ZeroArgAction onFollowClick;

    public final functions.ZeroArgAction onMoreClick;

    public final functions.ZeroArgAction onBackClick;

    public final functions.ZeroArgAction onShareClick;

    public final functions.ZeroArgAction onRefresh;

    public final functions.ZeroArgAction onEdit;

    public final Modifier modifier;

    public final int changedBits;

    public final int changedBits2;

    public SelfProfileContent2(MainSessionState session, String userName, Boolean followState, Long userId, ProfileStats profile, boolean isSelf, float paddingStart, float paddingEnd, functions.ZeroArgAction onAvatarClick, functions.ZeroArgAction onFollowClick, functions.ZeroArgAction onMoreClick, functions.ZeroArgAction onBackClick, functions.ZeroArgAction onShareClick, functions.ZeroArgAction onRefresh, functions.ZeroArgAction onEdit, Modifier modifier, int changedBits, int changedBits2) {
        this.session = session;
        this.userName = userName;
        this.followState = followState;
        this.userId = userId;
        this.profile = profile;
        this.isSelf = isSelf;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.onAvatarClick = onAvatarClick;
        this.onFollowClick = onFollowClick;
        this.onMoreClick = onMoreClick;
        this.onBackClick = onBackClick;
        this.onShareClick = onShareClick;
        this.onRefresh = onRefresh;
        this.onEdit = onEdit;
        this.modifier = modifier;
        this.changedBits = changedBits;
        this.changedBits2 = changedBits2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        // The flag word passed in p2 is unboxed but not used; the captured changedBits decide
        // instead. Setting bit 0, Compose's force flag, makes the header run again even when every
        // argument compares equal.
        int changed1 = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        // The second flag word has no force bit, so it is only normalised.
        int changed2 = RecomposeScopeImplKt.updateChangedFlags(changedBits2);
        // With sixteen parameters, the change flags take two words. Reordering or adding a
        // parameter here means both words must be rebuilt.
        ProfileScreenKt.ProfileHeader(session, userName, followState, userId, profile, isSelf, paddingStart, paddingEnd, onAvatarClick, onFollowClick, onMoreClick, onBackClick, onShareClick, onRefresh, onEdit,modifier, composer0, changed1, changed2);
        return Unit.INSTANCE;
    }
}
