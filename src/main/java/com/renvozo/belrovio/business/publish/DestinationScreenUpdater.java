package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Restart callback for DestinationScreen. It captures every argument of the last call, including
 * the content lambda and modifier, plus two flag words.
 */
public final class DestinationScreenUpdater implements TwoArgFunction {
    public final PublishUiState uiState;
    public final ZeroArgAction onBack;
    public final ZeroArgAction onDismiss;
    public final OneArgFunction onSelectTarget;
    public final OneArgFunction onItemChange;
    public final TwoArgFunction content;
    public final OneArgFunction onTitleChange;
    public final OneArgFunction onDescChange;
    public final OneArgFunction onTagChange;
    public final OneArgFunction onPrivacyChange;
    public final ZeroArgAction onSubmit;
    public final ZeroArgAction onCancel;
    public final ZeroArgAction onRetry;
    public final Modifier modifier;
    public final int changedFlags;
    /**
     * Second changed-flags word. It is forwarded without the force bit.
     */
    public final int extraChangedFlags;

    /**
     * The argument order mirrors DestinationScreen. Many callbacks share a type, so a swap
     * compiles silently and wires the wrong handler.
     */
    public DestinationScreenUpdater(PublishUiState publishUiState, ZeroArgAction zeroArgAction, ZeroArgAction zeroArgAction2, OneArgFunction oneArgFunction, OneArgFunction oneArgFunction2, TwoArgFunction twoArgFunction, OneArgFunction oneArgFunction3, OneArgFunction oneArgFunction4, OneArgFunction oneArgFunction5, OneArgFunction oneArgFunction6, ZeroArgAction zeroArgAction3, ZeroArgAction zeroArgAction4, ZeroArgAction zeroArgAction5, Modifier modifier, int i, int i2) {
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
        ZeroArgAction zeroArgAction = this.onBack;
        ZeroArgAction zeroArgAction2 = this.onDismiss;
        OneArgFunction oneArgFunction = this.onSelectTarget;
        OneArgFunction oneArgFunction2 = this.onItemChange;
        TwoArgFunction twoArgFunction = this.content;
        OneArgFunction oneArgFunction3 = this.onTitleChange;
        OneArgFunction oneArgFunction4 = this.onDescChange;
        OneArgFunction oneArgFunction5 = this.onTagChange;
        OneArgFunction oneArgFunction6 = this.onPrivacyChange;
        ZeroArgAction zeroArgAction3 = this.onSubmit;
        ZeroArgAction zeroArgAction4 = this.onCancel;
        ZeroArgAction zeroArgAction5 = this.onRetry;
        Modifier modifier = this.modifier;
        ((Integer) num).intValue();
        // Only the first flags word gets bit 0 to force recomposition. The second passes through
        // updateChangedFlags as captured. The argument order must match the field order exactly.
        PublishDestinationKt.DestinationScreen(publishUiState, zeroArgAction, zeroArgAction2, oneArgFunction, oneArgFunction2, twoArgFunction, oneArgFunction3, oneArgFunction4, oneArgFunction5, oneArgFunction6, zeroArgAction3, zeroArgAction4, zeroArgAction5, modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.extraChangedFlags));
        return Unit.INSTANCE;
    }
}
