/*
 * Repeats one of two composable calls each time it is invoked with a Composer, chosen by a stored
 * mode. Mode 0 calls NotificationRelationshipBadge and any other value calls SearchError from the
 * community search screen. The payload is held as Object and cast only inside invoke.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.search.CommunitySearchScreenKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SwitchRecomposeLambda implements Function2 {
    public final int mode;
    public final Object payload;
    public final int changedFlags;

    /**
     * Watch the order: the int after the payload is the changed flags, and the last int is the
     * mode.
     */
    public SwitchRecomposeLambda(Object obj, int i, int i2) {
        this.mode = i2;
        this.payload = obj;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Mode 0 expects a String payload. Any other mode expects a Function0. A payload of
        // the wrong type fails the cast with a ClassCastException.
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Here the Composer comes first, then the flags with their lowest bit set, then
                // the String payload.
                SidebarScreensKt.NotificationRelationshipBadge(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), (String) this.payload);
                return kotlin.Unit.INSTANCE;
            }
            // Every mode other than 0, such as 1 or -1, lands here.
            default: {
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                CommunitySearchScreenKt.SearchError((Function0) this.payload, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
