/*
 * A composable content lambda for the preview form of the post detail screen. It draws
 * PreviewAuthorBar from a post summary and a back callback.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import community.model.PostSummary;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PostDetailPreviewLambda implements Function2 {

    public final PostSummary preview;
    public final Function0 onBack;

    public PostDetailPreviewLambda(PostSummary postSummary, Function0 onBack) {
        this.preview = postSummary;
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits of the int equal 2, the first argument is false. If shouldExecute
        // then returns false, skipToGroupEnd skips the body.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            // Tracing calls are made only while a trace is in progress, and each start is paired
            // with the end call below.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1127120960, intValue, -1, "com.renvozo.belrovio.business.community.detail.PostDetailPreviewContent.<anonymous> (PostDetailScreen.kt:588)");
            }
            // preview and onBack are the values captured at construction.
            PostDetailScreenKt.PreviewAuthorBar(preview, onBack, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
