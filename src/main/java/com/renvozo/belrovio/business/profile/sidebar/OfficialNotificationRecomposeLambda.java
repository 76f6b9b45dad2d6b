/*
 * Stores a kind, title, click callback and modifier, and repeats an OfficialNotificationRetry call
 * from OfficialNotificationListScreenKt each time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class OfficialNotificationRecomposeLambda implements Function2 {
    public final OfficialNotificationKind kind;
    public final String title;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * The first int is the changed flags and the second is the default flags.
     */
    public OfficialNotificationRecomposeLambda(OfficialNotificationKind kind, String str, Function0 zeroArgAction, Modifier modifier, int i, int i2) {
        this.kind = kind;
        this.title = str;
        this.onClick = zeroArgAction;
        this.modifier = modifier;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only the changed flags go through updateChangedFlags with the lowest bit set.
        // defaultFlags comes last and is passed unchanged.
        OfficialNotificationListScreenKt.OfficialNotificationRetry(this.kind, this.title, this.onClick, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
