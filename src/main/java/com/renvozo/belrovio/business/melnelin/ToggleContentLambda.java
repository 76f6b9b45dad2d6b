/*
 * Restart block for two composables that take the same text, callback, Composer and flags. The
 * stored mode alone decides which one reruns. Both get the stored flags with bit 0 set through
 * updateChangedFlags.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.creation.CreationSubpageHeaderKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleContentLambda implements Function2 {

    // 0: operation top bar; otherwise: creation subpage header
    public final int mode;

    public final int changedFlags;

    public final Function0 onAction;

    public final String text;

    /**
     * mode comes last, after the flags, and both are ints. Swapping them at the call site would
     * compile and select the wrong branch.
     */
    public ToggleContentLambda(String text, Function0 onAction, int changedFlags, int mode) {

        this.mode = mode;

        this.text = text;

        this.onAction = onAction;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        // Only 0 selects the top bar. Any other value, negative ones included, falls through to
        // the header branch.
        switch (this.mode) {

            case 0:

                ((Integer) changedArg).intValue();

                Composer composer = (Composer) composerArg;

                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

                MelneLinScreenKt.operationTopBar(this.text, this.onAction, composer, updateChangedFlags);

                return kotlin.Unit.INSTANCE;

            default:

                ((Integer) changedArg).intValue();

                Composer headerComposer = (Composer) composerArg;

                int headerChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

                // Same arguments as the mode 0 branch; only the target composable differs.
                CreationSubpageHeaderKt.CreationSubpageHeader(this.text, this.onAction, headerComposer, headerChangedFlags);

                return kotlin.Unit.INSTANCE;
        }
    }
}
