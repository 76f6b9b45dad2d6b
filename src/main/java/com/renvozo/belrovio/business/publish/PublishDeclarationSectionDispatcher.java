/*
 * One restart lambda class serves two composables. The constructor that is used sets kind, and in
 * invoke kind chooses whether SourceEditor or AppUpdateDialog is called again under the supplied
 * Composer. payload, callback and extra are declared loosely and mean different things for each
 * kind, so invoke casts them back to the types that constructor took. onDismiss and changedFlags
 * mean the same thing for both kinds.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.Function;
import kotlin.Unit;

import belrovio.update.AppUpdateResult;

public final class PublishDeclarationSectionDispatcher implements kotlin.jvm.functions.Function2 {

    // 0: declaration text field, 1: app update dialog
    public final int kind;

    /**
     * Holds a DeclarationDraft when kind is 0 and an AppUpdateResult when kind is 1.
     */
    public final Object payload;

    /**
     * Holds onValueChanged, a Function1, for kind 0, and onUpdate, a Function0, for kind 1. It is
     * declared as kotlin.Function so that either fits.
     */
    public final Function callback;

    public final kotlin.jvm.functions.Function0 onDismiss;

    /**
     * Holds a FocusRequester for kind 0 and the onLater Function0 for kind 1.
     */
    public final Object extra;

    public final int changedFlags;

    public PublishDeclarationSectionDispatcher(
    DeclarationDraft draft,
    kotlin.jvm.functions.Function1 onValueChanged,
    kotlin.jvm.functions.Function0 onDismiss,
    FocusRequester focusRequester,
    int changedFlags
) {
        super();
        this.kind = 0;
        this.payload = draft;
        this.callback = onValueChanged;
        this.onDismiss = onDismiss;
        this.extra = focusRequester;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // kind is final and set only by the two constructors, to 0 or 1, so the default branch
        // handles kind 1 and each cast matches what was stored. A new kind value without its own
        // case would fall into the update dialog branch and fail its casts.
        switch (kind) {
            case 0:
                {
                    Composer $composer = (Composer) p0;
                    int it = (Integer) p1;
                    DeclarationDraft draft = (DeclarationDraft) payload;
                    kotlin.jvm.functions.Function1 onValueChanged = (kotlin.jvm.functions.Function1) callback;
                    kotlin.jvm.functions.Function0 onDismiss = this.onDismiss;
                    FocusRequester focusRequester = (FocusRequester) extra;
                    PublishDeclarationSectionKt.SourceEditor(
                      draft, 
                      onValueChanged, 
                      onDismiss, 
                      focusRequester, 
                      $composer,
                      RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)
                    );
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer $composer = (Composer) p0;
                    int it = (Integer) p1;
                    AppUpdateResult result = (AppUpdateResult) payload;
                    kotlin.jvm.functions.Function0 onDismiss = this.onDismiss;
                    // AppUpdateDialog takes onDismiss, then onUpdate, then onLater, the same order
                    // as the second constructor. callback must therefore hold onUpdate and extra
                    // must hold onLater.
                    kotlin.jvm.functions.Function0 onUpdate = (kotlin.jvm.functions.Function0) callback;
                    kotlin.jvm.functions.Function0 onLater = (kotlin.jvm.functions.Function0) extra;
                    com.renvozo.belrovio.business.update.AppUpdateDialogKt.AppUpdateDialog(
                      result, 
                      onDismiss, 
                      onUpdate, 
                      onLater, 
                      $composer,
                      RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)
                    );
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Java picks between the two constructors by the static argument types, and that choice alone
     * fixes which branch invoke takes later.
     */
    public PublishDeclarationSectionDispatcher(
    AppUpdateResult result,
    kotlin.jvm.functions.Function0 onDismiss,
    kotlin.jvm.functions.Function0 onUpdate,
    kotlin.jvm.functions.Function0 onLater,
    int changedFlags
) {
        super();
        this.kind = 1;
        this.payload = result;
        this.onDismiss = onDismiss;
        this.callback = onUpdate;
        this.extra = onLater;
        this.changedFlags = changedFlags;
    }
}
