/*
 * Callback that wraps the captured post and view model in a new ToggleFavoriteAction and hands
 * that action to onOpen rather than running it itself.
 */
package com.renvozo.belrovio.business.community.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import community.model.PostDetail;

public final class PostDetailActionHandler implements Function0 {
    public final Function1 onOpen;
    public final PostDetail onToggle;
    public final PostDetailViewModel onLikeChanged;

    public PostDetailActionHandler(Function1 onOpen, PostDetail onToggle, PostDetailViewModel onLikeChanged) {
        this.onOpen = onOpen;
        this.onToggle = onToggle;
        this.onLikeChanged = onLikeChanged;
    }

    @Override
    public final Object invoke() {
        // A fresh action is built on each call, capturing the post held when this handler was
        // created.
        this.onOpen.invoke(new ToggleFavoriteAction(this.onToggle, this.onLikeChanged));
        return Unit.INSTANCE;
    }
}
