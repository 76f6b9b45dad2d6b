/*
 * Re-invokes DecomposeUiState.RelationshipRow with the captured relationship user, relationship
 * tab, loading and empty flags, and the retry and load-more callbacks, using the composer passed
 * to invoke. The integer second argument is not read.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab;

import profiledata.RelationshipUser;

public final class RelationshipsTabContent implements kotlin.jvm.functions.Function2 {

    public final int $$changed;
    /**
     * isEmpty and isLoading are separate flags, and this class forwards both as given without
     * checking whether they agree.
     */
    public final boolean isEmpty;
    public final boolean isLoading;
    public final kotlin.jvm.functions.Function0 onLoadMore;
    public final kotlin.jvm.functions.Function0 onRetry;
    public final RelationshipUser uiState;

    public final SelfRelationshipTab tab;

    public RelationshipsTabContent(RelationshipUser relationshipUser, SelfRelationshipTab selfRelationshipTab, boolean z, boolean z2, kotlin.jvm.functions.Function0 onRetry, kotlin.jvm.functions.Function0 onLoadMore, int i) {
        this.uiState = relationshipUser;
        this.tab = selfRelationshipTab;
        // The two booleans are stored in constructor order, so the first becomes isLoading and the
        // second isEmpty.
        this.isLoading = z;
        this.isEmpty = z2;
        this.onRetry = onRetry;
        this.onLoadMore = onLoadMore;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // The force bit added to the stored mask makes RelationshipRow run its body instead of
        // skipping.
        DecomposeUiState.RelationshipRow(this.uiState, this.tab, this.isLoading, this.isEmpty, this.onRetry, this.onLoadMore, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
