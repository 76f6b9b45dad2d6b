/*
 * A composable content lambda that draws the post detail author bar. It derives the follow badge
 * and an inverted expansion flag from captured values, and keeps a remembered author-click action
 * in the composer's slot. It passes these, with the back, follow and more callbacks, to
 * PostAuthorBar. The same shouldExecute check as the other content lambdas lets the composer skip
 * the body and reuse earlier output.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import community.model.PostDetail;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PostDetailContentLambda implements Function2 {

    public final PostDetail postItem;
    public final boolean showActions;
    public final boolean isExpanded;
    public final Function0 onBack;
    public final Function1 onAuthorClick;
    public final Function0 onFollowClick;
    public final Function0 onMoreClick;


    public PostDetailContentLambda(PostDetail postDetail, boolean z, boolean z10, Function0 onBack, Function1 onAuthorClick, Function0 onFollowClick, Function0 onMoreClick) {
        this.postItem = postDetail;
        this.showActions = z;
        this.isExpanded = z10;
        this.onBack = onBack;
        this.onAuthorClick = onAuthorClick;
        this.onFollowClick = onFollowClick;
        this.onMoreClick = onMoreClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-571016773, intValue, -1, "com.renvozo.belrovio.business.community.detail.PostDetailContent.<anonymous> (PostDetailScreen.kt:856)");
            }
            PostDetail post = postItem;
            boolean authorFollowing = false;
            // The author is shown as followed only when actions are shown and the post says the
            // author is followed. For example, showActions false with authorFollowing true still
            // yields false.
            if (showActions && post.getAuthorFollowing()) {
                authorFollowing = true;
            }
            boolean z = !isExpanded;
            // The remembered click action is rebuilt only on first composition or when onAuthorClick
            // or the post instance changes. This keeps the same action object across recompositions.
            boolean changed = composer.changed(onAuthorClick) | composer.changedInstance(post);
            Object obj3 = composer.rememberedValue();
            // An empty slot means nothing has been remembered yet, so the action is created even
            // when neither input reports a change.
            if (changed || obj3 == Composer.Companion.getEmpty()) {
                obj3 = new androidx.compose.foundation.m_2(5, onAuthorClick, post);
                composer.updateRememberedValue(obj3);
            }
            // The remembered value is cast to Function0 and used as the author click, so a rebuilt
            // action reaches the bar in the same composition that rebuilt it.
            PostDetailScreenKt.PostAuthorBar(post, authorFollowing, z, onBack, (Function0) obj3, onFollowClick, onMoreClick, composer, 3072);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
