/*
 * Handles the copy-link tap on a post detail screen. It logs a share click with the COPY_CODE
 * action, reads the prepared share content from shareLinkState, and passes the post title and that
 * content to onCopy. The copy counts as successful when interop.Results.failureOf finds no failure
 * in the returned value. On success, the eight reset states and shareLinkState go to
 * resetPreviewSession. In both outcomes messageState receives a localized result string.
 */
package com.renvozo.belrovio.business.community.detail;

import android.content.res.Resources;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.R;
import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.PostShareAction;

import community.model.PostDetail;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Result;
import kotlin.Unit;

import share.PostShareContent;

public final class CopyLinkAction implements Function0 {

    public final PostDetail postItem;
    public final Function2 onCopy;
    public final Resources resources;
    public final MutableState shareLinkState;
    public final MutableState firstResetState;
    public final MutableState secondResetState;
    public final MutableState thirdResetState;
    public final MutableState fourthResetState;
    public final MutableState fifthResetState;
    public final MutableState sixthResetState;
    public final MutableState seventhResetState;
    public final MutableState eighthResetState;
    public final MutableState messageState;

    /**
     * Parameter order differs from field order. The first state becomes shareLinkState, the next
     * eight become the reset states and the tenth becomes messageState, with the post and onCopy
     * coming last.
     */
    public CopyLinkAction(Resources resources, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, PostDetail postDetail, Function2 onCopy) {
        this.postItem = postDetail;
        this.onCopy = onCopy;
        this.resources = resources;
        this.shareLinkState = mutableState;
        this.firstResetState = mutableState2;
        this.secondResetState = mutableState3;
        this.thirdResetState = mutableState4;
        this.fourthResetState = mutableState5;
        this.fifthResetState = mutableState6;
        this.sixthResetState = mutableState7;
        this.seventhResetState = mutableState8;
        this.eighthResetState = mutableState9;
        this.messageState = mutableState10;
    }

    @Override
    public final Object invoke() {
        PostDetail post = postItem;
        // The click is logged before the null check, so a tap with no prepared content is still
        // recorded.
        CommunityAnalytics.INSTANCE.logPostShareClick(post.getId(), post.getAuthor().getUid(), PostShareAction.COPY_CODE);
        MutableState mutableState = shareLinkState;
        PostShareContent postShareContent = (PostShareContent) mutableState.getValue();
        // With no prepared content the method returns before touching messageState, so no result
        // text is set and nothing is reset.
        if (postShareContent == null) {
            return Unit.INSTANCE;
        }
        // The value onCopy returns is treated as a kotlin Result, and any non-null failure makes
        // copied false.
        boolean copied = interop.Results.failureOf(onCopy.invoke(post.getTitle(), postShareContent)) == null;
        if (copied) {
            // shareLinkState is passed as the final argument, after the eight reset states.
            PostDetailScreenKt.resetPreviewSession(firstResetState, secondResetState, thirdResetState, fourthResetState, fifthResetState, sixthResetState, seventhResetState, eighthResetState, mutableState);
        }
        this.messageState.setValue(this.resources.getString(copied ? R.string.detail_share_link_copied : R.string.detail_copy_failed));
        return Unit.INSTANCE;
    }
}
