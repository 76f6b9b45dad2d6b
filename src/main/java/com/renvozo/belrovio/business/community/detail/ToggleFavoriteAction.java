/*
 * Handles the favorite button on a post detail. It logs FAVORITE or UNFAVORITE, updates the view
 * model's UI state in a compare-and-set retry loop, then asks the repository to toggle the
 * favorite on the post held in that state.
 */
package com.renvozo.belrovio.business.community.detail;

import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.PostDetailAction;

import kotlin.Unit;

import kotlinx.coroutines.flow.StateFlowImpl;

import community.model.PostDetail;

public final class ToggleFavoriteAction implements kotlin.jvm.functions.Function0 {
    public final PostDetail $post;
    public final PostDetailViewModel $viewModel;

    public ToggleFavoriteAction(
            PostDetail post,
            PostDetailViewModel viewModel
    ) {
        $post = post;
        $viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // The logged action comes from the captured post: collected true logs UNFAVORITE, false
        // logs FAVORITE.
        CommunityAnalytics.logPostDetailButtonClick(
                $post.id,
                $post.author.id,
                $post.collected ? PostDetailAction.UNFAVORITE : PostDetailAction.FAVORITE);
        final PostDetailViewModel viewModel = $viewModel;
        // compareAndSet fails when another writer changed the state between getValue and the set,
        // so the copy is rebuilt from the newer value until it succeeds.
        final StateFlowImpl uiState = viewModel.uiState;
        Object current;
        // Atomically update the UI state; only its fifth field is replaced (with false)
        while (!uiState.compareAndSet(current = uiState.getValue(),
                PostDetailUiState.copyWithDefaults((PostDetailUiState) current, false, null, false, null, false, null, null,
                        false, null, null, false, false, null, null, false, false, 131055))) {}
        // The post is read from the UI state after the update, not from the captured post; a null
        // post skips the repository call.
        final PostDetail post = ((PostDetailUiState) uiState.getValue()).post;
        if (post != null) {
            viewModel.repository.toggleFavorite(post, new PostDetailViewModel$toggleFavorite$2$1(viewModel));
        }
        return Unit.INSTANCE;
    }
}
