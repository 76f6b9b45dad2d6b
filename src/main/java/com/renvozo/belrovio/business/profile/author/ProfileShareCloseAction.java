/*
 * Handles the close button of the profile share sheet. It logs a CLOSE click for the author and
 * then clears the shared author UI state through resetAuthorState.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.MutableState;

import app.profile.scroll.ProfileAnalytics;

import com.renvozo.belrovio.business.profile.ProfileShareButton;

import kotlin.Unit;

public final class ProfileShareCloseAction implements kotlin.jvm.functions.Function0 {

    public final String authorId;
    public final MutableState followingState;
    public final MutableState followersState;
    public final MutableState loadingState;
    public final MutableState errorState;
    public final MutableState shareState;

    public ProfileShareCloseAction(
        String string,
        MutableState mutableState,
        MutableState mutableState2,
        MutableState mutableState3,
        MutableState mutableState4,
        MutableState mutableState5) {
        authorId = string;
        followingState = mutableState;
        followersState = mutableState2;
        loadingState = mutableState3;
        errorState = mutableState4;
        shareState = mutableState5;
    }

    @Override
    public Object invoke() {
        ProfileShareButton button = ProfileShareButton.CLOSE;
        // Logging comes first and always happens, since there is no condition before the reset.
        ProfileAnalytics.INSTANCE.trackShareClick$belrovio(authorId, button);
        // The five holders are passed in field order, so reordering them changes which holder
        // fills which parameter.
        AuthorProfileScreenKt.resetAuthorState(followingState, followersState, loadingState, errorState, shareState);
        return Unit.INSTANCE;
    }
}
