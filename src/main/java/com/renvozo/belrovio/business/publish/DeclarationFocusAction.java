/*
 * Click action for the declaration section that either dismisses the keyboard or collapses the
 * section. The path depends on keyboardVisible, which is fixed when the object is built, so a new
 * instance is needed to reflect a later keyboard change.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DeclarationFocusAction implements Function0 {
    /**
     * Chooses the branch in invoke: true hides the keyboard, false starts the collapse animation.
     */
    public final boolean keyboardVisible;
    public final Function0 onDone;
    public final FocusManager focusManager;
    public final SoftwareKeyboardController keyboardController;
    public final CoroutineScope coroutineScope;
    public final MutableState expandedState;
    public final Animatable heightAnimatable;

    public DeclarationFocusAction(boolean z, Function0 zeroArgAction, FocusManager focusManager2, SoftwareKeyboardController softwareKeyboardController, CoroutineScope kotlinxCoroutines, MutableState mutableState, Animatable animatable) {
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
            // onDone is handed only to animateCollapse, so this class does not pass it on when the
            // keyboard branch runs.
            PublishDeclarationSectionKt.animateCollapse(this.heightAnimatable, this.expandedState, this.coroutineScope, this.onDone);
        }
        return Unit.INSTANCE;
    }
}
