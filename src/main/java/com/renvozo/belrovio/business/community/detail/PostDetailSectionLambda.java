/*
 * Repeats one FitCoverImage composable call with the captured blueprint id, version label, remix
 * and like counts, liked flag and the like and remix callbacks.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class PostDetailSectionLambda implements kotlin.jvm.functions.Function2 {
    public final String $blueprintId;
    public final String $versionLabel;
    public final int $remixCount;
    public final int $likeCount;
    public final boolean $liked;
    public final kotlin.jvm.functions.Function0 $onToggleLike;
    public final kotlin.jvm.functions.Function0 $onRemix;
    public final int $$changed;
    /**
     * Passed to FitCoverImage as its last argument; unlike the changed mask, it does not go
     * through updateChangedFlags.
     */
    public final int $$default;

    public PostDetailSectionLambda(String blueprintId, String versionLabel, int remixCount, int likeCount, boolean liked, kotlin.jvm.functions.Function0 onToggleLike, kotlin.jvm.functions.Function0 onRemix, int changed, int defaults) {
        $blueprintId = blueprintId;
        $versionLabel = versionLabel;
        $remixCount = remixCount;
        $likeCount = likeCount;
        $liked = liked;
        $onToggleLike = onToggleLike;
        $onRemix = onRemix;
        $$changed = changed;
        $$default = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        // The composer's second argument is ignored in favour of the captured mask, whose lowest
        // bit is set before it goes through updateChangedFlags.
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // remixCount comes before likeCount, as in the constructor; both are int, so swapping them
        // would compile.
        PostDetailScreenKt.FitCoverImage($blueprintId, $versionLabel, $remixCount, $likeCount, $liked, $onToggleLike, $onRemix, currentComposer, updatedTag, $$default);
        return Unit.INSTANCE;
    }
}
