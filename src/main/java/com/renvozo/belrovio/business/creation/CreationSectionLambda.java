/*
 * Restarts one of three composables depending on the stored mode. Mode 0 shows
 * CreationLibraryMessage, mode 1 shows QuickCreationHost, and any other value calls
 * BraleVioSettingsRoute on the stored activity. The three Object fields are reused slots whose
 * meaning changes with the mode. Every branch casts them back accordingly and forces bit one of
 * the stored changed word before the call.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.main.host.QuickCreationHostKt;
import com.renvozo.belrovio.business.main.host.QuickCreationState;
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class CreationSectionLambda implements Function2 {
    public final int mode;
    public final Object subject;
    public final Object value;
    public final Object handler;
    public final int changedFlags;

    // mode picks which composable invoke() recomposes
    public CreationSectionLambda(int changedFlags, int mode, Object subject, Object value, Object handler) {
        // With this constructor the caller must pass values matching the mode. Mode 0 needs two
        // Strings and a Function0; mode 1 needs a QuickCreationState, a Function1 and a Modifier.
        // Otherwise the casts in invoke throw ClassCastException.
        this.mode = mode;
        this.subject = subject;
        this.value = value;
        this.handler = handler;
        this.changedFlags = changedFlags;
    }

    public CreationSectionLambda(BraleVioSettingsActivity braleVioSettingsActivity, Function0 firstAction, Function0 secondAction, int changedFlags) {
        this.mode = 2;
        this.subject = braleVioSettingsActivity;
        // The first action goes into handler and the second into value. The default branch reads
        // them back the same way, so the route receives them in their original order.
        this.handler = firstAction;
        this.value = secondAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        switch (this.mode) {
            case 0: {
                String firstText = (String)this.subject;
                String secondText = (String)this.value;
                Function0 action = (Function0)this.handler;
                Composer composer = (Composer)composerObject;
                ((Integer)flagsObject).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // In mode 0, subject and value both hold Strings, passed as the message's first
                // and second text.
                CreationLibraryScreensKt.CreationLibraryMessage(firstText, secondText, action, composer, updatedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                QuickCreationState quickCreationState = (QuickCreationState)this.subject;
                Function1 onAction = (Function1)this.value;
                // In mode 1 the handler slot holds the Modifier, not a callback.
                Modifier modifier = (Modifier)this.handler;
                Composer composer = (Composer)composerObject;
                ((Integer)flagsObject).getClass();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                QuickCreationHostKt.QuickCreationHost(quickCreationState, onAction, modifier, composer, updatedFlags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                BraleVioSettingsActivity braleVioSettingsActivity = (BraleVioSettingsActivity)this.subject;
                Function0 firstAction = (Function0)this.handler;
                Function0 secondAction = (Function0)this.value;
                Composer composer = (Composer)composerObject;
                ((Integer)flagsObject).getClass();
                // The route is an instance method of the activity, so the stored activity is the
                // receiver rather than an argument.
                braleVioSettingsActivity.BraleVioSettingsRoute(firstAction, secondAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
