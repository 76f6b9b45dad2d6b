/*
 * Handles a follow tap on the post detail screen. It logs FOLLOW or UNFOLLOW, applies a
 * copy$default update to the view model's ui state, and may start the follow request as a
 * coroutine. State writes go through compare-and-set loops, so a concurrent writer causes a retry
 * rather than a lost update. The request starts only when no interactionJob is active and the
 * state holds a post. The flipped follow value is first handed to PostDetail.copy$default in a
 * state update, then passed with that post to the launched coroutine.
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

public final class ToggleFollowAction implements Function0 {

    public final PostDetail postItem;
    public final PostDetailViewModel viewModel;
    public final boolean wasFollowing;

    public ToggleFollowAction(PostDetail postDetail, boolean z, PostDetailViewModel postDetailViewModel) {
        this.postItem = postDetail;
        this.wasFollowing = z;
        this.viewModel = postDetailViewModel;
    }

    @Override
    public final Object invoke() {
        PostDetail post = postItem;
        String postId = post.id;
        PostDetailViewModel viewModel = this.viewModel;
        // UNFOLLOW is logged only when both the captured flag and the captured post say following.
        // Any other combination logs FOLLOW; for example, wasFollowing true with authorFollowing
        // false logs FOLLOW.
        if (wasFollowing && post.authorFollowing) {
            CommunityAnalytics.logPostDetailButtonClick(postId, post.author.uid, PostDetailAction.UNFOLLOW);
        } else {
            CommunityAnalytics.logPostDetailButtonClick(postId, post.author.uid, PostDetailAction.FOLLOW);
        }
        StateFlowImpl stateFlowImpl = viewModel.uiState;
        while (true) {
            Object value = stateFlowImpl.getValue();
            if (stateFlowImpl.compareAndSet(value, PostDetailUiState.copy$default((PostDetailUiState) value, false, null, false, null, false, null, null, false, null, null, false, false, null, null, false, false, 131055))) {
                break;
            }
        }

        JobSupport interactionJob = viewModel.interactionJob;
        // While an earlier interactionJob is still active, the tap is still logged and the first
        // state update is applied, but no new request starts.
        if (interactionJob == null || !interactionJob.isActive()) {
            PostDetail post2 = ((PostDetailUiState) stateFlowImpl.getValue()).post;
            if (post2 != null) {
                // The flipped value comes from the post now in the state, not from the captured
                // postItem.
                boolean z = !post2.authorFollowing;
                while (true) {
                    Object value2 = stateFlowImpl.getValue();
                    PostDetailUiState uiState = (PostDetailUiState) value2;
                    PostDetail post3 = uiState.post;
                    if (stateFlowImpl.compareAndSet(value2, PostDetailUiState.copy$default(uiState, false, post3 != null ? PostDetail.copy$default(post3, z, 0L, false, 0L, false, 16777151) : null, false, null, false, null, null, false, null, null, false, false, null, null, false, false, 131067))) {
                        break;
                    }
                }
                viewModel.interactionJob = kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PostDetailViewModel$toggleFollow$3(viewModel, post2, z, null));
            }
        }
        return Unit.INSTANCE;
    }
}
