/*
 * Toggles following of an author. It logs a follow or unfollow click based on the captured
 * profile, then clears the interaction error in the view model's state flow. If the state still
 * has a profile, it publishes that profile merged with the cache. It then registers an error
 * handler for the author and asks a per-author runner to toggle.
 */
package com.renvozo.belrovio.business.profile.author;

import app.profile.scroll.ProfileAnalytics;

import com.renvozo.belrovio.business.community.LatestBooleanIntentRunner;

import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableStateFlow;

import authorpage.AuthorPageMeta;


public final class ToggleFollowAction implements kotlin.jvm.functions.Function0 {

    public final AuthorPageMeta profile;
    public final AuthorProfileViewModel viewModel;

    public ToggleFollowAction(AuthorPageMeta authorPageMeta, AuthorProfileViewModel authorProfileViewModel) {
        profile = authorPageMeta;
        viewModel = authorProfileViewModel;
    }

    @Override
    public Object invoke() {
        AuthorPageMeta authorPage = profile;
        // The choice reads the profile captured at creation, which may be older than the view
        // model's current state.
        com.renvozo.belrovio.business.profile.VisitorProfileButton button = authorPage.isFollowing() ? com.renvozo.belrovio.business.profile.VisitorProfileButton.UNFOLLOW : com.renvozo.belrovio.business.profile.VisitorProfileButton.FOLLOW;
        ProfileAnalytics.INSTANCE.trackVisitorButtonClick(authorPage.getAuthor().getUid(), button);
        AuthorProfileViewModel authorProfileViewModel = viewModel;
        MutableStateFlow flow = authorProfileViewModel.state;
        // Retry until the compare-and-set of the updated state succeeds.
        while (true) {
            Object currentState = flow.getValue();
            AuthorProfileUiState currentUiState = (AuthorProfileUiState) currentState;
            // compareAndSet swaps in the copy with its interaction error cleared. A failed swap means another writer changed the state,
            // so the copy is rebuilt from the new value.
            if (flow.compareAndSet(currentState, currentUiState.copy(currentUiState.isLoading(), currentUiState.getProfile(), currentUiState.getSelectedTab(), currentUiState.getPostsContent(), currentUiState.getCollectionsContent(), currentUiState.getError(), null))) {
                break;
            }
        }
        // The profile is read again after the update, so the rest of the method uses the current
        // state rather than the captured one. A null profile skips the toggle, but the click has
        // already been logged.
        AuthorPageMeta currentPage = ((AuthorProfileUiState) flow.getValue()).getProfile();
        if (currentPage != null) {
            ProfileStore store = authorProfileViewModel.profileInteractions;
            store.publish(store.mergeWithCache(currentPage));
            final String authorId = currentPage.getAuthor().getUid();
            FollowInteractionErrorHandler toggle = new FollowInteractionErrorHandler(authorProfileViewModel);
            Map followCallbacks = store.followCallbacks;
            // The handler replaces any earlier one for this author id, so only the newest handler
            // is kept.
            followCallbacks.put(authorId, toggle);
            Map followStates = store.followStates;
            LatestBooleanIntentRunner runner = (LatestBooleanIntentRunner) followStates.get(authorId);
            // Runners are created lazily and cached by author id, so repeated taps reuse one
            // runner per author.
            if (runner == null) {
                LatestBooleanIntentRunner newRunner = store.createIntent(authorId);
                followStates.put(authorId, newRunner);
                runner = newRunner;
            }
            runner.toggle();
        }
        return Unit.INSTANCE;
    }
}
