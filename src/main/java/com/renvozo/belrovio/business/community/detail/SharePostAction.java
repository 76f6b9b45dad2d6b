/*
 * Starts a new share preparation for a post. It logs a SHARE click, raises three counters held in
 * states, cancels any job still stored in loadJob, clears the error and pending states, sets
 * followingState to false and likedState to true. It then calls two supplied functions: one with
 * the post and a ShareImageCallback, the other with the post id and a SharePrepareCallback. Only
 * the second call's return value is kept, as the new Job in loadJob.
 */
package com.renvozo.belrovio.business.community.detail;

import android.content.res.Resources;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.PostDetailAction;

import community.model.PostDetail;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlinx.coroutines.Job;

public final class SharePostAction implements Function0 {

    public final Resources resources;
    public final MutableState shareState;
    public final Function2 onFailureCallback;
    public final Function2 onSuccessCallback;
    public final MutableState shareCount;
    public final MutableState likeCount;
    public final MutableState commentCount;
    public final PostDetail postItem;
    public final MutableState loadJob;
    public final MutableState errorState;
    public final MutableState pendingState;
    public final MutableState followingState;
    public final MutableState loadingState;
    public final MutableState likedState;


    /**
     * Parameter order differs from field order. twoArgFunction becomes onSuccessCallback,
     * twoArgFunction2 becomes onFailureCallback, mutableState8 becomes likedState and
     * mutableState9 becomes loadingState, and shareState comes last, after resources.
     */
    public SharePostAction(PostDetail postDetail, Function2 twoArgFunction, Function2 twoArgFunction2, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, Resources resources, MutableState mutableState10) {
        this.postItem = postDetail;
        this.onSuccessCallback = twoArgFunction;
        this.onFailureCallback = twoArgFunction2;
        this.shareCount = mutableState;
        this.likeCount = mutableState2;
        this.commentCount = mutableState3;
        this.loadJob = mutableState4;
        this.errorState = mutableState5;
        this.pendingState = mutableState6;
        this.followingState = mutableState7;
        this.likedState = mutableState8;
        this.loadingState = mutableState9;
        this.resources = resources;
        this.shareState = mutableState10;
    }

    @Override
    public final Object invoke() {
        PostDetail post = postItem;
        String postId = post.id;
        CommunityAnalytics.logPostDetailButtonClick(postId, post.author.uid, PostDetailAction.SHARE);
        MutableState mutableState = shareCount;
        // The new value is the result of generation plus one, read back into share. For example,
        // if generation returns 3, the state holds 4 and both callbacks capture 4.
        mutableState.setValue(PostDetailScreenKt.generation(mutableState) + 1);
        final int share = ((Number) mutableState.getValue()).intValue();

        MutableState mutableState2 = likeCount;
        mutableState2.setValue(((Number) mutableState2.getValue()).intValue() + 1);
        // like and comment are read back after setting, so the callbacks capture the incremented
        // values, not the old ones.
        final int like = ((Number) mutableState2.getValue()).intValue();

        MutableState mutableState3 = commentCount;
        mutableState3.setValue(((Number) mutableState3.getValue()).intValue() + 1);
        final int comment = ((Number) mutableState3.getValue()).intValue();
        MutableState mutableState4 = loadJob;
        Job job = (Job) mutableState4.getValue();
        // A preparation that is still running is cancelled before the new one starts. The state is
        // cleared to null even when no job was stored.
        if (job != null) {
            job.cancel(null);
        }
        mutableState4.setValue(null);
        MutableState mutableState5 = errorState;
        mutableState5.setValue(null);
        MutableState mutableState6 = pendingState;
        mutableState6.setValue(null);
        MutableState mutableState7 = followingState;
        mutableState7.setValue(false);
        MutableState mutableState8 = likedState;
        mutableState8.setValue(true);

        Resources resources = this.resources;

        // ShareImageCallback receives share and like, while SharePrepareCallback below receives
        // share and comment, so each gets a different second counter.
        ShareImageCallback shareImageCallback = new ShareImageCallback(share, like, resources, mutableState, mutableState2, mutableState5, mutableState8, mutableState6, mutableState7, loadingState, mutableState3, mutableState4, shareState);
        onSuccessCallback.invoke(post, shareImageCallback);

        SharePrepareCallback sharePrepareCallback = new SharePrepareCallback(share, comment, resources, mutableState, mutableState3, mutableState4, mutableState6, mutableState8, mutableState5, mutableState7, loadingState, mutableState2, shareState);

        // The cast requires this function to return a Job or null, and the result replaces the
        // loadJob that was cleared above.
        Job job2 = (Job) onFailureCallback.invoke(postId, sharePrepareCallback);

        mutableState4.setValue(job2);
        return Unit.INSTANCE;
    }
}
