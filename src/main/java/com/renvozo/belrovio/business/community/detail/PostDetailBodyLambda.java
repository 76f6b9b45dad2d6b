package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import community.model.PostDetail;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Composable content for the bottom bar, built from the captured post and state.
 */
public final class PostDetailBodyLambda implements TwoArgFunction {

    public final PostDetail postItem;
    public final boolean isPreview;
    public final PostDetailUiState uiState;
    public final ZeroArgAction onSave;
    public final  ZeroArgAction onShare;
    public final ZeroArgAction onReport;


    public PostDetailBodyLambda(PostDetail postDetail, boolean z, PostDetailUiState postDetailUiState, ZeroArgAction zeroArgAction, ZeroArgAction zeroArgAction2, ZeroArgAction zeroArgAction3) {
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
            PostDetailScreenKt.PostDetailBottomBar(postItem, isPreview, uiState.unlocking, onSave, onShare, onReport, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
