/*
 * Holds the arguments of one appSessionResumeEffect call and replays that call on demand. The
 * constructor stores the five values and the flag word, and invoke hands them back in declaration
 * order together with the Composer it receives.
 */
package com.renvozo.belrovio.business.main.session;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.AccountService;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AppSessionScopedEffectsComposable implements Function2 {

    public final int changedFlags;
    public final AccountService router;
    public final AppSessionViewModel sessionViewModel;
    public final PendingHolder sessionState;
    public final CoroutineScope coroutineScope;
    public final Function1 onEvent;

    public AppSessionScopedEffectsComposable(
        AccountService nav,
        AppSessionViewModel sessionRepository,
        PendingHolder pendingFeedTypeHolder,
        CoroutineScope coroutineScope,
        Function1 onPendingFeedTypeRequest,
        int bits) {
        // The pending feed-type holder is kept in sessionState and the request callback in
        // onEvent. invoke relies on this pairing when it forwards them by position.
        this.router = nav;
        this.sessionViewModel = sessionRepository;
        this.sessionState = pendingFeedTypeHolder;
        this.coroutineScope = coroutineScope;
        this.onEvent = onPendingFeedTypeRequest;
        changedFlags = bits;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer p0r = (Composer) p0;
        ((Integer) p1).intValue();
        // The incoming integer is discarded, and the flag word comes from changedFlags with bit 0
        // forced on.
        int i = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        AppSessionEffectsKt.appSessionResumeEffect(router, sessionViewModel, sessionState, coroutineScope, onEvent, p0r, i);
        return Unit.INSTANCE;
    }
}
