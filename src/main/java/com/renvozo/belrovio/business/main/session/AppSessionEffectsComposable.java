/*
 * Captures the arguments of one appAccountEffect call so the call can be replayed with a fresh
 * Composer. The constructor copies its nine arguments into final fields. invoke then passes the
 * eight captured values back to AppSessionEffectsKt.appAccountEffect in the same order, followed
 * by the Composer and a recomputed flag word.
 */
package com.renvozo.belrovio.business.main.session;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.AccountService;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AppSessionEffectsComposable implements Function2 {

    public final int changedFlags;
    public final AccountService router;
    public final AppSessionViewModel sessionViewModel;
    public final Function1 onEvent;
    public final kotlin.jvm.functions.Function0 onPrimaryAction;
    public final kotlin.jvm.functions.Function0 onSecondaryAction;
    public final kotlin.jvm.functions.Function0 onTertiaryAction;
    public final kotlin.jvm.functions.Function0 onQuaternaryAction;
    public final Function1 onNavigate;

    public AppSessionEffectsComposable(
        AccountService accountInfo,
        AppSessionViewModel authRepository,
        Function1 onResult,
        kotlin.jvm.functions.Function0 onNavigateAuth,
        kotlin.jvm.functions.Function0 onNavigateProfile,
        kotlin.jvm.functions.Function0 onNavigateAvatarEdit,
        kotlin.jvm.functions.Function0 onNavigatePaywall,
        Function1 onMessage,
        int bits) {
        // Each parameter lands in the field at the same position, even where the names disagree:
        // onNavigateAuth becomes onPrimaryAction, onNavigatePaywall becomes onQuaternaryAction and
        // onMessage becomes onNavigate.
        this.router = accountInfo;
        this.sessionViewModel = authRepository;
        this.onEvent = onResult;
        this.onPrimaryAction = onNavigateAuth;
        this.onSecondaryAction = onNavigateProfile;
        this.onTertiaryAction = onNavigateAvatarEdit;
        this.onQuaternaryAction = onNavigatePaywall;
        this.onNavigate = onMessage;
        changedFlags = bits;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer p0r = (Composer) p0;
        ((Integer) p1).intValue();
        // The second argument must be an Integer, since it is cast and unboxed, but its value is
        // dropped. The flag word is rebuilt from changedFlags with its lowest bit set.
        int i = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        AppSessionEffectsKt.appAccountEffect(
            router,
            sessionViewModel,
            onEvent,
            onPrimaryAction,
            onSecondaryAction,
            onTertiaryAction,
            onQuaternaryAction,
            onNavigate,
            p0r,
            i);
        return Unit.INSTANCE;
    }
}
