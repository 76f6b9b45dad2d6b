/*
 * Restart lambda that re-invokes AppQuickActionEffect with the captured creation coordinator,
 * activity and login requester when the composer calls it. The integer argument is unboxed and
 * ignored, and the stored changed flags drive the call instead.
 */
package com.renvozo.belrovio.business.main.navigation;

import android.app.Activity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.LoginRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CreationCoordinatorContent implements Function2 {
    public final AppCreationCoordinator coordinator;
    public final Activity activity;
    public final int changedBits;
    public final LoginRequester dialogState;

    public CreationCoordinatorContent(AppCreationCoordinator appCreationCoordinator, Activity activity, LoginRequester loginRequester, int changedFlags) {
        this.coordinator = appCreationCoordinator;
        this.activity = activity;
        this.dialogState = loginRequester;
        this.changedBits = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // ORing in bit 1 forces the effect to run again rather than skip, and updateChangedFlags
        // adjusts the flags before they are passed on.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        AppCreationCoordinatorKt.AppQuickActionEffect(this.coordinator, this.activity, this.dialogState, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
