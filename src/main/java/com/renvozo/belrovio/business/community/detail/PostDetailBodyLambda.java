/*
 * A composable content lambda that draws the post detail bottom bar. It uses the captured post,
 * the preview flag, the unlocking flag of the captured ui state, and the like, collect and share
 * callbacks.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import community.model.PostDetail;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PostDetailBodyLambda implements Function2 {

    public final PostDetail postItem;
    public final boolean isPreview;
    public final PostDetailUiState uiState;
    public final Function0 onLike;
    public final  Function0 onCollect;
    public final Function0 onShare;


    public PostDetailBodyLambda(PostDetail postDetail, boolean z, PostDetailUiState postDetailUiState, Function0 onLike, Function0 onCollect, Function0 onShare) {
        this.postItem = postDetail;
        this.isPreview = z;
        this.uiState = postDetailUiState;
        this.onLike = onLike;
        this.onCollect = onCollect;
        this.onShare = onShare;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The first argument is false when the low two bits of the changed int equal 2, for
        // example a value of 2 or 6. When shouldExecute returns false, skipToGroupEnd keeps what
        // the group produced before.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-226453414, intValue, -1, "com.renvozo.belrovio.business.community.detail.PostDetailContent.<anonymous> (PostDetailScreen.kt:868)");
            }
            // isUnlocking is read from the captured uiState each time the body runs, not once at
            // construction.
            PostDetailScreenKt.PostDetailBottomBar(postItem, isPreview, uiState.isUnlocking(), onLike, onCollect, onShare, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
