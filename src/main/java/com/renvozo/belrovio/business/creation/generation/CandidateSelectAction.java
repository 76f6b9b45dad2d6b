/*
 * Forwards the stored candidate to the selection callback when invoked, unless the shared
 * navigating flag is already true, and returns Unit so it can stand in for a no-argument Kotlin
 * lambda.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.MutableState;

import app.candidate.CreationDetail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CandidateSelectAction implements Function0 {
    public final CreationDetail candidateItem;
    public final Function1 onSelect;
    public final MutableState<Boolean> navigating;

    public CandidateSelectAction(
            CreationDetail candidateItem,
            Function1 onSelect,
            MutableState<Boolean> navigating
    ) {
        this.candidateItem = candidateItem;
        this.onSelect = onSelect;
        this.navigating = navigating;
    }

    @Override
    public final Object invoke() {
        // A true flag turns the call into a no-op, and this action never sets or clears the flag
        // itself.
        if (!this.navigating.getValue()) {
            this.onSelect.invoke(this.candidateItem);
        }
        return Unit.INSTANCE;
    }
}
