/*
 * Handles the delete choice from a post's share menu. It logs the click against the post id and
 * author uid with the DELETE_POST action, resets the nine preview session states through
 * resetPreviewSession, then flags the post as deleted. All the states are Compose holders owned by
 * the screen and only passed in here.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.PostShareAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import community.model.PostDetail;

public final class DeletePostAction implements Function0 {
    public final PostDetail post;

    public final MutableState loadingState;

    public final MutableState menuState;

    public final MutableState deleteDialogState;

    public final MutableState shareDialogState;

    public final MutableState reportDialogState;

    public final MutableState sheetState;

    public final MutableState errorState;

    public final MutableState refreshState;

    public final MutableState progressState;

    /**
     * Set to TRUE once delete is chosen; it is not among the states handed to resetPreviewSession,
     * so the reset cannot clear it.
     */
    public final MutableState deletedState;

    public DeletePostAction(PostDetail post, MutableState loadingState, MutableState menuState, MutableState deleteDialogState,
            MutableState shareDialogState, MutableState reportDialogState, MutableState sheetState, MutableState errorState,
            MutableState refreshState, MutableState progressState, MutableState deletedState) {
        this.post = post;
        this.loadingState = loadingState;
        this.menuState = menuState;
        this.deleteDialogState = deleteDialogState;
        this.shareDialogState = shareDialogState;
        this.reportDialogState = reportDialogState;
        this.sheetState = sheetState;
        this.errorState = errorState;
        this.refreshState = refreshState;
        this.progressState = progressState;
        this.deletedState = deletedState;
    }

    @Override
    public final Object invoke() {
        // The post and its author must be non-null here, because both are dereferenced for logging
        // before any state changes.
        CommunityAnalytics.INSTANCE.logPostShareClick(this.post.getId(), this.post.getAuthor().getUid(), PostShareAction.DELETE_POST);
        PostDetailScreenKt.resetPreviewSession(this.loadingState, this.menuState, this.deleteDialogState, this.shareDialogState, this.reportDialogState, this.sheetState, this.errorState, this.refreshState, this.progressState);
        this.deletedState.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
