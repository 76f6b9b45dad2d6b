/*
 * Holds every argument of one ProfileHeader call so that ProfileHeader can be run again later.
 * Invoking the object with a Composer passes the same session, user, follow state, profile,
 * padding, click callbacks and modifier back in. Two stored flag words travel with it. The first
 * gets its low bit set, and then both are normalized by updateChangedFlags.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.main.session.MainSessionState;

import stats.ProfileStats;

import kotlin.Unit;

public final class SelfProfileContent2 implements kotlin.jvm.functions.Function2 {

    public final MainSessionState session;

    public final String userName;

    public final Boolean followState;

    public final Long userId;

    public final ProfileStats profile;

    public final boolean isSelf;

    public final float paddingStart;

    public final float paddingEnd;

    public final kotlin.jvm.functions.Function0 onAvatarClick;

    public final kotlin.jvm.functions.Function0 onFollowClick;

    public final kotlin.jvm.functions.Function0 onMoreClick;

    public final kotlin.jvm.functions.Function0 onBackClick;

    public final kotlin.jvm.functions.Function0 onShareClick;

    public final kotlin.jvm.functions.Function0 onRefresh;

    public final kotlin.jvm.functions.Function0 onEdit;

    public final Modifier modifier;

    /**
     * First flag word for ProfileHeader. Its low bit is forced on in invoke, so a stored 0 reaches
     * updateChangedFlags as 1.
     */
    public final int changedBits;

    /**
     * Second flag word, for the parameters the first one does not cover. It passes through
     * updateChangedFlags without the extra bit.
     */
    public final int changedBits2;

    public SelfProfileContent2(MainSessionState session, String userName, Boolean followState, Long userId, ProfileStats profile, boolean isSelf, float paddingStart, float paddingEnd, kotlin.jvm.functions.Function0 onAvatarClick, kotlin.jvm.functions.Function0 onFollowClick, kotlin.jvm.functions.Function0 onMoreClick, kotlin.jvm.functions.Function0 onBackClick, kotlin.jvm.functions.Function0 onShareClick, kotlin.jvm.functions.Function0 onRefresh, kotlin.jvm.functions.Function0 onEdit, Modifier modifier, int changedBits, int changedBits2) {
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
        // The Integer argument is unboxed and then discarded. The flags saved at construction are
        // used instead, so what the caller passes there does not change the result.
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed1 = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        int changed2 = RecomposeScopeImplKt.updateChangedFlags(changedBits2);
        // Arguments go in constructor order, with the Composer and both flag words last.
        // Reordering them here changes which value ProfileHeader receives in each position.
        ProfileScreenKt.ProfileHeader(session, userName, followState, userId, profile, isSelf, paddingStart, paddingEnd, onAvatarClick, onFollowClick, onMoreClick, onBackClick, onShareClick, onRefresh, onEdit,modifier, composer0, changed1, changed2);
        return Unit.INSTANCE;
    }
}
