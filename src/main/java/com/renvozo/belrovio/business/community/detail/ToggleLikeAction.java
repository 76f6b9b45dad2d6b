/*
 * Handles a like tap. It logs LIKE or UNLIKE from the captured post's liked flag, applies a
 * copy$default update to the view model's ui state through a compare-and-set retry loop, and then
 * asks postInteractions to toggle the like for the post currently held in the state.
 */
package com.renvozo.belrovio.business.community.detail;

import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.PostDetailAction;

import community.model.PostDetail;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlinx.coroutines.flow.StateFlowImpl;

public final class ToggleLikeAction implements Function0 {

    public final PostDetail postItem;
    public final PostDetailViewModel viewModel;

    public ToggleLikeAction(PostDetail postDetail, PostDetailViewModel postDetailViewModel) {
        this.postItem = postDetail;
        this.viewModel = postDetailViewModel;
    }

    @Override
    public final Object invoke() {
        PostDetail post = postItem;
        CommunityAnalytics.logPostDetailButtonClick(post.id, post.author.uid, post.liked ? PostDetailAction.UNLIKE : PostDetailAction.LIKE);
        PostDetailViewModel viewModel = this.viewModel;
        StateFlowImpl stateFlowImpl = viewModel.uiState;
        while (true) {
            Object value = stateFlowImpl.getValue();
            if (stateFlowImpl.compareAndSet(value, PostDetailUiState.copy$default((PostDetailUiState) value, false, null, false, null, false, null, null, false, null, null, false, false, null, null, false, false, 131055))) {
                break;
            }
        }
        // The post is read again from the state after the update, so a state without a post skips
        // the toggle while the click is still logged.
        PostDetail post2 = ((PostDetailUiState) stateFlowImpl.getValue()).post;
        if (post2 != null) {
            viewModel.postInteractions.toggleLike(post2, new PostDetailViewModel$toggleLike$2$1(viewModel));
        }
        return Unit.INSTANCE;
    }
}
