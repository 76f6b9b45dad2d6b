/*
 * Restart callback for DestinationScreen. It captures the UI state, twelve callbacks and a
 * modifier from the last call, plus two change-flag words, and on invoke passes all of them back
 * in the constructor's order, followed by the Composer and the converted flags.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DestinationScreenUpdater implements Function2 {
    public final PublishUiState uiState;
    public final Function0 onBack;
    public final Function0 onDismiss;
    /**
     * Six of the callbacks are Function1 and five are Function0, so the constructor relies purely
     * on position; swapping, say, onTitleChange and onDescChange compiles and silently rewires the
     * screen.
     */
    public final Function1 onSelectTarget;
    public final Function1 onItemChange;
    /**
     * content is the only Function2 argument; it is stored and forwarded without being invoked
     * here.
     */
    public final Function2 content;
    public final Function1 onTitleChange;
    public final Function1 onDescChange;
    public final Function1 onTagChange;
    public final Function1 onPrivacyChange;
    public final Function0 onSubmit;
    public final Function0 onCancel;
    public final Function0 onRetry;
    public final Modifier modifier;
    public final int changedFlags;
    /**
     * Compose packs change bits for a limited number of parameters per int, so the flags for the
     * later parameters of DestinationScreen travel in this second word.
     */
    public final int extraChangedFlags;

    public DestinationScreenUpdater(PublishUiState publishUiState, Function0 zeroArgAction, Function0 zeroArgAction2, Function1 oneArgFunction, Function1 oneArgFunction2, Function2 twoArgFunction, Function1 oneArgFunction3, Function1 oneArgFunction4, Function1 oneArgFunction5, Function1 oneArgFunction6, Function0 zeroArgAction3, Function0 zeroArgAction4, Function0 zeroArgAction5, Modifier modifier, int i, int i2) {
        this.uiState = publishUiState;
        this.onBack = zeroArgAction;
        this.onDismiss = zeroArgAction2;
        this.onSelectTarget = oneArgFunction;
        this.onItemChange = oneArgFunction2;
        this.content = twoArgFunction;
        this.onTitleChange = oneArgFunction3;
        this.onDescChange = oneArgFunction4;
        this.onTagChange = oneArgFunction5;
        this.onPrivacyChange = oneArgFunction6;
        this.onSubmit = zeroArgAction3;
        this.onCancel = zeroArgAction4;
        this.onRetry = zeroArgAction5;
        this.modifier = modifier;
        this.changedFlags = i;
        this.extraChangedFlags = i2;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        PublishUiState publishUiState = this.uiState;
        Function0 zeroArgAction = this.onBack;
        Function0 zeroArgAction2 = this.onDismiss;
        Function1 oneArgFunction = this.onSelectTarget;
        Function1 oneArgFunction2 = this.onItemChange;
        Function2 twoArgFunction = this.content;
        Function1 oneArgFunction3 = this.onTitleChange;
        Function1 oneArgFunction4 = this.onDescChange;
        Function1 oneArgFunction5 = this.onTagChange;
        Function1 oneArgFunction6 = this.onPrivacyChange;
        Function0 zeroArgAction3 = this.onSubmit;
        Function0 zeroArgAction4 = this.onCancel;
        Function0 zeroArgAction5 = this.onRetry;
        Modifier modifier = this.modifier;
        ((Integer) num).intValue();
        // Only the first word has bit 0 ORed in before updateChangedFlags; the second is converted
        // as stored. With changedFlags 0 and extraChangedFlags 0, updateChangedFlags receives 1
        // and 0.
        PublishDestinationKt.DestinationScreen(publishUiState, zeroArgAction, zeroArgAction2, oneArgFunction, oneArgFunction2, twoArgFunction, oneArgFunction3, oneArgFunction4, oneArgFunction5, oneArgFunction6, zeroArgAction3, zeroArgAction4, zeroArgAction5, modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.extraChangedFlags));
        return Unit.INSTANCE;
    }
}
