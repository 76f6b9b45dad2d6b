/*
 * Callback that builds a ToggleLikeAction from the captured post and view model and passes it to
 * onItemSelected instead of running it directly.
 */
package com.renvozo.belrovio.business.community.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import community.model.PostDetail;

public final class PostDetailNavigationAction implements Function0 {
    public final Function1 onItemSelected;

    public final PostDetail onToggle;

    public final PostDetailViewModel onLikeChanged;

    public PostDetailNavigationAction(Function1 onItemSelected, PostDetail onToggle, PostDetailViewModel onLikeChanged) {
        this.onItemSelected = onItemSelected;
        this.onToggle = onToggle;
        this.onLikeChanged = onLikeChanged;
    }

    @Override
    public final Object invoke() {
        // Each run creates a new action; the post inside it is the one captured here, not a
        // freshly loaded copy.
        this.onItemSelected.invoke(new ToggleLikeAction(this.onToggle, this.onLikeChanged));
        return Unit.INSTANCE;
    }
}
