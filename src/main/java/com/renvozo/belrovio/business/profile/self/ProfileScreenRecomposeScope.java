/*
 * Captures all twenty-one arguments of one ProfileScreen call, along with its three changed masks,
 * so that the whole profile screen can be recomposed from this scope. Nothing is computed in the
 * constructor. invoke casts the first argument to the Composer, discards the int it receives,
 * normalizes the three saved masks and calls ProfileScreenKt.ProfileScreen with every stored value
 * in the same order it was captured. Any change to ProfileScreen's parameter list must be mirrored
 * in the fields, the constructor and the call here, or the arguments will shift and land in the
 * wrong slots.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.main.session.AccountUiState;
import com.renvozo.belrovio.business.share.ShareCardHolder;

import kotlin.Unit;

public final class ProfileScreenRecomposeScope implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function1 onTabSelected;
    public final AccountUiState session;
    /**
     * isSelf and userId are boxed, so either can be null. They are forwarded as they are, without
     * unboxing.
     */
    public final Boolean isSelf;
    public final Long userId;
    public final kotlin.jvm.functions.Function0 onFollowersClick;
    public final kotlin.jvm.functions.Function0 onFollowingClick;
    public final kotlin.jvm.functions.Function0 onTabAction;
    public final kotlin.jvm.functions.Function0 onButtonClick;
    public final kotlin.jvm.functions.Function0 onSettings;
    public final kotlin.jvm.functions.Function0 onShare;
    public final kotlin.jvm.functions.Function0 onEdit;
    public final kotlin.jvm.functions.Function0 onBlock;
    public final kotlin.jvm.functions.Function0 onReport;
    public final kotlin.jvm.functions.Function0 onRefresh;
    public final kotlin.jvm.functions.Function0 onCopy;
    public final kotlin.jvm.functions.Function0 onPublish;
    public final kotlin.jvm.functions.Function1 onAction;
    public final ShareCardHolder shareCard;
    public final kotlin.jvm.functions.Function2 onTrack;
    public final kotlin.jvm.functions.Function1 onDismiss;
    public final Modifier modifier;
    /**
     * Three masks are needed because ProfileScreen has 21 parameters and each mask covers about 10
     * of them. Parameters 1–10 fall in changed, 11–20 in changed1, and the modifier in changed2.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;

    public ProfileScreenRecomposeScope(kotlin.jvm.functions.Function1 onTabSelected, AccountUiState session, Boolean isSelf,
            Long userId, kotlin.jvm.functions.Function0 onFollowersClick, kotlin.jvm.functions.Function0 onFollowingClick,
            kotlin.jvm.functions.Function0 onTabAction, kotlin.jvm.functions.Function0 onButtonClick, kotlin.jvm.functions.Function0 onSettings,
            kotlin.jvm.functions.Function0 onShare, kotlin.jvm.functions.Function0 onEdit, kotlin.jvm.functions.Function0 onBlock,
            kotlin.jvm.functions.Function0 onReport, kotlin.jvm.functions.Function0 onRefresh, kotlin.jvm.functions.Function0 onCopy,
            kotlin.jvm.functions.Function0 onPublish, kotlin.jvm.functions.Function1 onAction, ShareCardHolder shareCard,
            kotlin.jvm.functions.Function2 onTrack, kotlin.jvm.functions.Function1 onDismiss, Modifier modifier,
            int changed, int changed1, int changed2) {
        this.onTabSelected = onTabSelected;
        this.session = session;
        this.isSelf = isSelf;
        this.userId = userId;
        this.onFollowersClick = onFollowersClick;
        this.onFollowingClick = onFollowingClick;
        this.onTabAction = onTabAction;
        this.onButtonClick = onButtonClick;
        this.onSettings = onSettings;
        this.onShare = onShare;
        this.onEdit = onEdit;
        this.onBlock = onBlock;
        this.onReport = onReport;
        this.onRefresh = onRefresh;
        this.onCopy = onCopy;
        this.onPublish = onPublish;
        this.onAction = onAction;
        this.shareCard = shareCard;
        this.onTrack = onTrack;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // Only the first mask gets bit 0, the slot reserved for the force flag. changed1 and
        // changed2 carry no such slot and go through updateChangedFlags without ORing in 1.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed2);
        // The argument order matches the fields one for one, followed by the Composer and the
        // three normalized masks.
        ProfileScreenKt.ProfileScreen(onTabSelected, session, isSelf, userId, onFollowersClick, onFollowingClick, onTabAction, onButtonClick, onSettings, onShare, onEdit, onBlock, onReport, onRefresh, onCopy, onPublish, onAction, shareCard, onTrack, onDismiss, modifier, composer, updateChangedFlags, updateChangedFlags2, updateChangedFlags3);
        return Unit.INSTANCE;
    }
}
