/*
 * Restart callback that redraws ClipboardRecognitionHost with the controller, scope, account
 * service and both callbacks it captured. Compose invokes it with a composer and an int; the int
 * is read and discarded, and the stored changed mask, with its lowest bit set, is passed on
 * instead.
 */
package com.renvozo.belrovio.business.clipboard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.AccountService;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ClipboardRecognitionHostContent implements Function2 {
    public final ClipboardRecognitionState controller;
    public final CoroutineScope scope;
    public final AccountService result;
    public final Function2 onRecognized;
    public final Function2 onDismissed;
    public final int changed;

    public ClipboardRecognitionHostContent(ClipboardRecognitionState controller, CoroutineScope scope, AccountService result,
            Function2 onRecognized, Function2 onDismissed, int changed) {
        this.controller = controller;
        this.scope = scope;
        this.result = result;
        this.onRecognized = onRecognized;
        this.onDismissed = onDismissed;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // OR-ing 1 into the saved mask sets the force bit, so the host redraws even when none of
        // the captured arguments changed.
        ClipboardRecognitionHostKt.ClipboardRecognitionHost(this.controller, this.scope, this.result, this.onRecognized, this.onDismissed, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
