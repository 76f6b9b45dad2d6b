package com.renvozo.belrovio.business.profile.author;

import app.profile.scroll.ProfileAnalytics;

import com.renvozo.belrovio.business.community.LatestBooleanIntentRunner;

import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.flow.StateFlowImpl;

import authorpage.AuthorPageMeta;

import androidx.compose.material3.z5_2;

/**
 * Follow/unfollow handler for an author page.
 */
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
        // Chosen from the captured page: a page already followed logs UNFOLLOW, otherwise FOLLOW.
        com.renvozo.belrovio.business.profile.VisitorProfileButton button = authorPage.isFollowing ? com.renvozo.belrovio.business.profile.VisitorProfileButton.UNFOLLOW : com.renvozo.belrovio.business.profile.VisitorProfileButton.FOLLOW;
        ProfileAnalytics.trackVisitorButtonClick(authorPage.profile.uid, button);
        AuthorProfileViewModel authorProfileViewModel = viewModel;
        StateFlowImpl flow = authorProfileViewModel.state;
        // Retry until the compare-and-set of the updated state succeeds.
        while (true) {
            Object currentState = flow.getValue();
            AuthorProfileUiState currentUiState = (AuthorProfileUiState) currentState;
            // flow.e is the compare-and-set. A failed swap means another writer changed the state,
            // so the copy is rebuilt from the new value.
            if (flow.e(currentState, AuthorProfileUiState.copy(currentUiState, false, null, null, null, null, null, null, 63))) {
                break;
            }
        }
        // Read back after the swap; with no profile loaded, nothing is published or toggled.
        AuthorPageMeta currentPage = ((AuthorProfileUiState) flow.getValue()).profile;
        if (currentPage != null) {
            ProfileStore store = authorProfileViewModel.profileInteractions;
            store.getClass();
            store.publish(store.mergeWithCache(currentPage));
            final String authorId = currentPage.profile.uid;
            AuthorProfileViewModel$toggleFollow$2$1 toggle = new AuthorProfileViewModel$toggleFollow$2$1(authorProfileViewModel);
            Map likeStates = store.likeStates;
            // put replaces any earlier toggle stored for this author.
            likeStates.put(authorId, toggle);
            Map followStates = store.followStates;
            LatestBooleanIntentRunner runner = (LatestBooleanIntentRunner) followStates.get(authorId);
            // One runner per author id, created on the first toggle and reused afterwards, so
            // repeated taps go to the same runner.
            if (runner == null) {
                LatestBooleanIntentRunner newRunner = new LatestBooleanIntentRunner(
                    store.scope,
                    new androidx.compose.foundation.pager.m_2(4, store, authorId),
                    ProfileInteractionCoordinator$createIntent$2.INSTANCE,
                    new com.renvozo.belrovio.business.creation.decompose.DecomposeComposeLambda(store, 1),
                    new ProfileActionLambda(store, 0),
                    new ProfileInteractionCoordinator$createIntent$5(store),
                    new ProfileInteractionCoordinator$createIntent$6(store, authorId, null),
                    new androidx.compose.animation.core.q(1, authorId, store),
                    new z5_2(4, store, authorId));
                followStates.put(authorId, newRunner);
                runner = newRunner;
            }
            runner.toggle();
        }
        return Unit.INSTANCE;
    }
}
