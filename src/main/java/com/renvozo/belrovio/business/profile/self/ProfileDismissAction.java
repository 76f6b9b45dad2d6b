/*
 * Packs two unrelated no-argument actions into one Function0, and the constructor chosen fixes
 * kind. Kind 0, built from an AccountUiState, records a CLOSE share click for the session's user
 * and then clears the pending share request held in five MutableStates. Kind 1, built from a
 * PointerInputScope, runs when a drag ends: it either dismisses the pattern picker sheet or resets
 * the drag offset to zero. The shared fields are typed loosely, and each branch of invoke casts
 * them back to the types that its constructor accepted.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.compose.ui.unit.Dp;

import app.profile.scroll.ProfileAnalytics;
import com.renvozo.belrovio.business.main.session.AccountUiState;
import com.renvozo.belrovio.business.profile.ProfileShareButton;
import com.renvozo.belrovio.business.publish.PublishDestinationKt;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class ProfileDismissAction implements kotlin.jvm.functions.Function0 {
    /**
     * Kind is 0 or 1 and is set only by the constructors. The default branch treats any value
     * other than 0 as 1.
     */
    public final int kind;
    public final Object target;
    public final MutableState stateB;
    public final MutableState stateD;
    /**
     * stateE, stateF and stateG hold MutableStates for kind 0 but a Function0, a CoroutineScope
     * and an Animatable for kind 1. A cast that does not match kind throws ClassCastException.
     */
    public final Object stateE;
    public final Object stateF;
    public final Object stateG;

    public ProfileDismissAction(AccountUiState target, MutableState stateB, MutableState stateD,
            MutableState stateE, MutableState stateF, MutableState stateG) {
        this.kind = 0;
        this.target = target;
        this.stateB = stateB;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
    }

    /**
     * The parameter order differs from the field order: stateD is the drag offset as a float
     * state, and stateB is assigned last.
     */
    public ProfileDismissAction(PointerInputScope target, MutableFloatState stateD, kotlin.jvm.functions.Function0 stateE,
            CoroutineScope stateF, MutableState stateB, Animatable stateG) {
        this.kind = 1;
        this.target = target;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateB = stateB;
        this.stateG = stateG;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AccountUiState session = (AccountUiState) this.target;
                MutableState stateC = (MutableState) this.stateE;
                MutableState stateE2 = (MutableState) this.stateF;
                MutableState stateF2 = (MutableState) this.stateG;
                // Analytics is sent before the state is cleared, so the click is recorded even if
                // clearPendingRequest throws.
                ProfileAnalytics.trackShareClick(session.userId, ProfileShareButton.CLOSE);
                // The five states are passed in field order B, D, E, F, G, and E, F and G are cast
                // back from Object first.
                ProfileScreenKt.clearPendingRequest(stateB, stateD, stateC, stateE2, stateF2);
                return Unit.INSTANCE;
            default:
                PointerInputScope target = (PointerInputScope) this.target;
                MutableFloatState stateDAsF = (MutableFloatState) this.stateD;
                kotlin.jvm.functions.Function0 stateEAction = (kotlin.jvm.functions.Function0) this.stateE;
                CoroutineScope stateFScope = (CoroutineScope) this.stateF;
                // The threshold is 72 dp converted to pixels with the scope's density. For
                // example, at density 2.75 the threshold is 198 px, so an offset of 150 px is
                // reset to 0 and an offset of 198 px or more dismisses the sheet.
                Animatable stateG = (Animatable) this.stateG;
                // Dragged past 72dp: dismiss the sheet, otherwise snap the offset back.
                if (stateDAsF.getFloatValue() >= 72f * target.getDensity()) {
                    Animatable animatable = stateG;
                    MutableState mutableState = stateB;
                    PublishDestinationKt.dismissPatternPickerSheet(animatable, mutableState, stateFScope, stateEAction);
                } else {
                    stateDAsF.setFloatValue(0.0f);
                }
                return Unit.INSTANCE;
        }
    }
}
