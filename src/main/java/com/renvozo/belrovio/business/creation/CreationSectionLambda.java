package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.main.host.QuickCreationHostKt;
import com.renvozo.belrovio.business.main.host.QuickCreationState;
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart lambda shared by three composables, picked by mode: 0 is the section header, 1 the quick
 * creation host, and any other value the mock SDK settings route.
 */
public final class CreationSectionLambda implements TwoArgFunction {
    public final int mode;
    public final Object subject;
    public final Object value;
    public final Object handler;
    public final int changedFlags;

    // mode picks which composable invoke() recomposes
    public CreationSectionLambda(int changedFlags, int mode, Object subject, Object value, Object handler) {
        this.mode = mode;
        this.subject = subject;
        this.value = value;
        this.handler = handler;
        this.changedFlags = changedFlags;
    }

    /**
     * In mode 2, handler holds the first action and value holds the second, and the default branch
     * reads them back the same way. Swapping them swaps the two callbacks.
     */
    public CreationSectionLambda(BraleVioSettingsActivity braleVioSettingsActivity, ZeroArgAction firstAction, ZeroArgAction secondAction, int changedFlags) {
        this.mode = 2;
        this.subject = braleVioSettingsActivity;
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
                ZeroArgAction action = (ZeroArgAction)this.handler;
                Composer composer = (Composer)composerObject;
                ((Integer)flagsObject).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CreationLibraryScreensKt.sectionHeader(firstText, secondText, action, composer, updatedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                QuickCreationState quickCreationState = (QuickCreationState)this.subject;
                OneArgFunction oneArgFunction = (OneArgFunction)this.value;
                Modifier modifier = (Modifier)this.handler;
                Composer composer = (Composer)composerObject;
                ((Integer)flagsObject).getClass();
                // The captured flags with bit 0 set drive the recomposition, not the argument
                // passed at runtime.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                QuickCreationHostKt.QuickCreationHost(quickCreationState, oneArgFunction, modifier, composer, updatedFlags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                BraleVioSettingsActivity braleVioSettingsActivity = (BraleVioSettingsActivity)this.subject;
                ZeroArgAction firstAction = (ZeroArgAction)this.handler;
                ZeroArgAction secondAction = (ZeroArgAction)this.value;
                Composer composer = (Composer)composerObject;
                ((Integer)flagsObject).getClass();
                int defaultModeIndex = BraleVioSettingsActivity.DEFAULT_MODE_INDEX;
                braleVioSettingsActivity.BraleVioSettingsRoute(firstAction, secondAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
