/*
 * Handles an unlock tap on a post detail. It logs the action given to the constructor, applies a
 * copy$default update to the view model's ui state through a compare-and-set loop, and then
 * launches the unlock coroutine in the view model scope. The launch is skipped when followJob is
 * still active or the state holds no post.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.lifecycle.ViewModelKt;

import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.PostDetailAction;

import community.model.PostDetail;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.flow.StateFlowImpl;

public final class UnlockPatternAction implements Function0 {

    public final PostDetail postItem;
    public final PostDetailAction action;
    public final PostDetailViewModel viewModel;

    public UnlockPatternAction(PostDetail postDetail, PostDetailAction postDetailAction, PostDetailViewModel postDetailViewModel) {
        this.postItem = postDetail;
        this.action = postDetailAction;
        this.viewModel = postDetailViewModel;
    }

    @Override
    public final Object invoke() {
        PostDetail post = postItem;
        // The logged action comes from the caller, so the same class records whichever
        // PostDetailAction the button was built with.
        CommunityAnalytics.logPostDetailButtonClick(post.id, post.author.uid, action);
        PostDetailViewModel viewModel = this.viewModel;
        StateFlowImpl stateFlowImpl = viewModel.uiState;
        while (true) {
            Object value = stateFlowImpl.getValue();
            if (stateFlowImpl.compareAndSet(value, PostDetailUiState.copy$default((PostDetailUiState) value, false, null, false, null, false, null, null, false, null, null, false, false, null, null, false, false, 131055))) {
                break;
            }
        }
        JobSupport followJob = viewModel.followJob;
        if (followJob == null || !followJob.isActive()) {
            PostDetail post2 = ((PostDetailUiState) stateFlowImpl.getValue()).post;
            if (post2 != null) {
                // The launched job is stored in followJob, so a second tap before it finishes logs
                // the click but starts no new request.
                viewModel.followJob = kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PostDetailViewModel$unlockPattern$2(viewModel, post2, null));
            }
        }
        return Unit.INSTANCE;
    }
}
