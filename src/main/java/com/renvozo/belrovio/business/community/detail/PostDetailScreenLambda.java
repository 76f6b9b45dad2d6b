/*
 * Repeats one UnlockUsersCard composable call with the post id, user list, enabled flag, action
 * callback and modifier captured when this object was built.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;

public final class PostDetailScreenLambda implements kotlin.jvm.functions.Function2 {
    public final long $postId;
    public final List $users;
    public final boolean $enabled;
    public final kotlin.jvm.functions.Function0 $onAction;
    public final Modifier $modifier;
    public final int $$changed;

    public PostDetailScreenLambda(long postId, List users, boolean enabled, kotlin.jvm.functions.Function0 onAction, Modifier modifier, int changed) {
        $postId = postId;
        $users = users;
        $enabled = enabled;
        $onAction = onAction;
        $modifier = modifier;
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The second invoke argument is ignored; the mask stored at construction is used instead,
        // with its lowest bit set before it goes through updateChangedFlags.
        final Composer currentComposer = (Composer) composer;
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // Arguments are passed in the same order the constructor took them.
        PostDetailScreenKt.UnlockUsersCard($postId, $users, $enabled, $onAction, $modifier, currentComposer, updatedTag);
        return Unit.INSTANCE;
    }
}
