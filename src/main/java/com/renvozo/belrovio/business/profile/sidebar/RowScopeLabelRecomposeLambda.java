/*
 * Stores a RowScope receiver, a community group, two strings and a color, and repeats a
 * communityQrCard call with them each time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import dravozo.CommunityGroup;

import kotlin.jvm.functions.Function2;

public final class RowScopeLabelRecomposeLambda implements Function2 {
    public final RowScope rowScope;
    public final CommunityGroup item;
    public final String label;
    public final String description;
    public final long color;
    public final int changedFlags;

    public RowScopeLabelRecomposeLambda(RowScope rowScope, CommunityGroup communityGroup, String str, String str2, long j, int i) {
        this.rowScope = rowScope;
        this.item = communityGroup;
        this.label = str;
        this.description = str2;
        this.color = j;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // label and description are both Strings, so their positions must match communityQrCard's
        // parameter order. The flags have their lowest bit set before updateChangedFlags.
        SidebarScreensKt.communityQrCard(this.rowScope, this.item, this.label, this.description, this.color, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
