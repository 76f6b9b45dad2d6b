package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import community.model.PostDetail;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * Composable content for the bottom bar, built from the captured post and state.
 */
public final class PostDetailBodyLambda implements Function2 {

    public final PostDetail postItem;
    public final boolean isPreview;
    public final PostDetailUiState uiState;
    public final Function0 onSave;
    public final  Function0 onShare;
    public final Function0 onReport;


    public PostDetailBodyLambda(PostDetail postDetail, boolean z, PostDetailUiState postDetailUiState, Function0 zeroArgAction, Function0 zeroArgAction2, Function0 zeroArgAction3) {
        this.postItem = postDetail;
        this.isPreview = z;
        this.uiState = postDetailUiState;
        this.onSave = zeroArgAction;
        this.onShare = zeroArgAction2;
        this.onReport = zeroArgAction3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The body runs only when the composer asks for it; otherwise the group is skipped.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-226453414, intValue, -1, "com.renvozo.belrovio.business.community.detail.PostDetailContent.<anonymous> (PostDetailScreen.kt:868)");
            }
            // unlocking is read from the uiState captured at construction, so a newer state needs
            // a new lambda.
            PostDetailScreenKt.PostDetailBottomBar(postItem, isPreview, uiState.isUnlocking(), onSave, onShare, onReport, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
