/*
 * Callback with two behaviours chosen by variant. Variant 0 starts post deletion on a
 * PostDetailViewModel target, and any other value closes a dialog by writing FALSE to a
 * MutableState target. The target's type must match the variant, because each branch casts it
 * without a check.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.flow.StateFlowImpl;

import community.model.PostDetail;

public final class DeletePostDialogAction implements Function0 {
    public final int variant;
    public final Object target;

    public DeletePostDialogAction(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                ((MutableState)this.target).setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 0: {
                final StateFlowImpl uiState = ((PostDetailViewModel)this.target).uiState;
                final JobSupport patternUnlockJob = ((PostDetailViewModel)this.target).patternUnlockJob;
                // Deletion starts only when no earlier job is still active and the UI state is not
                // already deleting, so repeated taps do not launch a second delete.
                if ((patternUnlockJob == null || !patternUnlockJob.isActive()) && !((PostDetailUiState)uiState.getValue()).isDeletingPost) {
                    final PostDetail post = ((PostDetailUiState)uiState.getValue()).post;
                    // With no loaded post there is nothing to delete, and the call does nothing.
                    if (post != null) {
                        // The new job is stored in patternUnlockJob so that the guard above sees
                        // it on the next call.
                        final CoroutineScope viewModelScope = ViewModelKt.getViewModelScope((PostDetailViewModel)this.target);
                        ((PostDetailViewModel)this.target).patternUnlockJob = kotlinx.coroutines.BuildersKt.launch(viewModelScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PostDetailViewModel$deletePost$1((PostDetailViewModel)this.target, post, null));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
