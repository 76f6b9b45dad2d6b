/*
 * Handles a tap on the copy-share-code button. It logs the click and then checks for loaded share
 * content. If content exists, it calls the function returned by the holder's getAuthor with the
 * current author's uid and that content. On success it resets the shared author UI state, and in
 * either case it shows a success or failure toast.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.profile.scroll.ProfileAnalytics;

import com.renvozo.belrovio.business.profile.ProfileShareButton;
import com.renvozo.belrovio.business.share.ShareCardHolder;

import kotlin.Unit;

import share.ProfileShareContent;

import authorpage.AuthorPageMeta;

import app.toast.ToastHelper;

public final class CopyShareCodeAction implements kotlin.jvm.functions.Function0 {

    public final String authorId;
    public final ShareCardHolder shareService;
    public final MutableState shareContentState;
    public final State profileState;
    public final MutableState followState;
    public final MutableState copyState;
    public final MutableState loadingState;
    public final MutableState resultState;

    public CopyShareCodeAction(
            String string,
            ShareCardHolder shareCardHolder,
            MutableState mutableState,
            State state,
            MutableState mutableState2,
            MutableState mutableState3,
            MutableState mutableState4,
            MutableState mutableState5) {
        authorId = string;
        shareService = shareCardHolder;
        shareContentState = mutableState;
        profileState = state;
        followState = mutableState2;
        copyState = mutableState3;
        loadingState = mutableState4;
        resultState = mutableState5;
    }

    @Override
    public Object invoke() {
        ProfileShareButton button = ProfileShareButton.COPY_CODE;
        // The click is logged before any check, so it is recorded even when nothing is copied.
        ProfileAnalytics.INSTANCE.trackShareClick$belrovio(authorId, button);
        MutableState shareContentHolder = shareContentState;
        ProfileShareContent sharedContent = (ProfileShareContent) shareContentHolder.getValue();
        // With no share content yet, the action ends here without a toast or state change.
        if (sharedContent == null) {
            return Unit.INSTANCE;
        }
        AuthorProfileUiState value = (AuthorProfileUiState) profileState.getValue();
        AuthorPageMeta page = value.getProfile();
        String uid = null;
        if (page != null) {
            uid = page.getAuthor().getUid();
        }
        // When the profile or its uid is null, an empty string is passed instead.
        String string = uid == null ? "" : uid;
        ShareCardHolder holder = shareService;
        holder.getClass();
        // Success means the returned result carries no failure. A failure leaves every state
        // untouched and shows the failure toast.
        boolean copied = interop.Results.failureOf(holder.getAuthor().invoke(string, sharedContent)) == null;
        if (copied) {
            // resetAuthorState receives followState, copyState, the share content holder,
            // loadingState and resultState, in this order.
            AuthorProfileScreenKt.resetAuthorState(followState, copyState, shareContentHolder, loadingState, resultState);
        }
        ToastHelper.show(copied ? com.renvozo.belrovio.R.string.profile_share_copy_success : com.renvozo.belrovio.R.string.profile_share_copy_failed);
        return Unit.INSTANCE;
    }
}
