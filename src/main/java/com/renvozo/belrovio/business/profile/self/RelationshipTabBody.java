/*
 * Re-invokes DecomposeUiState.RelationshipsScreen with the captured title, selected flag,
 * relationship tab, repository, retry callback, content slot and modifier, using the composer
 * passed to invoke. The repository is held only so it can be forwarded unchanged. The integer
 * second argument of invoke is not read.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab;
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository;

public final class RelationshipTabBody implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $onRetry;

    public final kotlin.jvm.functions.Function2 $content;
    public final Modifier $modifier;
    /**
     * Change mask from the first RelationshipsScreen call; invoke adds the force bit to it.
     */
    public final int $$changed;
    public final SelfProfileRepository $repository;
    public final boolean isSelected;
    public final SelfRelationshipTab $tab;
    public final String title;

    public RelationshipTabBody(String str, boolean z, SelfRelationshipTab selfRelationshipTab, SelfProfileRepository selfProfileRepository, kotlin.jvm.functions.Function0 onRetry, kotlin.jvm.functions.Function2 content, Modifier modifier, int i) {
        this.title = str;
        this.isSelected = z;
        this.$tab = selfRelationshipTab;
        this.$repository = selfProfileRepository;
        this.$onRetry = onRetry;
        this.$content = content;
        this.$modifier = modifier;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // Argument order matches constructor order, title first and modifier last, with the
        // composer and adjusted flags appended.
        DecomposeUiState.RelationshipsScreen(this.title, this.isSelected, $tab, $repository, $onRetry, $content, $modifier, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
