/*
 * Behaves the same as DeclarationFocusAction: invoke hides the keyboard when keyboardVisible was
 * true at construction, otherwise it collapses the section through animateCollapse with
 * heightAnimatable, expandedState, coroutineScope and onDone.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DeclarationFocusActionAlt implements Function0 {
    /**
     * Snapshot taken at construction; invoke never re-reads the keyboard state, so the choice
     * stays fixed for this instance.
     */
    public final boolean keyboardVisible;
    public final Function0 onDone;
    public final FocusManager focusManager;
    public final SoftwareKeyboardController keyboardController;
    public final CoroutineScope coroutineScope;
    public final MutableState expandedState;
    public final Animatable heightAnimatable;

    public DeclarationFocusActionAlt(boolean z, Function0 zeroArgAction, FocusManager focusManager2, SoftwareKeyboardController softwareKeyboardController, CoroutineScope kotlinxCoroutines, MutableState mutableState, Animatable animatable) {
        this.keyboardVisible = z;
        this.onDone = zeroArgAction;
        this.focusManager = focusManager2;
        this.keyboardController = softwareKeyboardController;
        this.coroutineScope = kotlinxCoroutines;
        this.expandedState = mutableState;
        this.heightAnimatable = animatable;
    }

    @Override
    public final Object invoke() {
        if (this.keyboardVisible) {
            PublishDeclarationSectionKt.hideKeyboard(this.focusManager, this.keyboardController);
        } else {
            // The collapse path is the only one that receives onDone; the keyboard path gets just
            // the focus manager and keyboard controller.
            PublishDeclarationSectionKt.animateCollapse(this.heightAnimatable, this.expandedState, this.coroutineScope, this.onDone);
        }
        return Unit.INSTANCE;
    }
}
