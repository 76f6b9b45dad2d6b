/*
 * Re-invokes ProfileScreenKt.ProfileMetrics with the captured profile stats, login flag and the
 * edit, share and settings callbacks, using the composer passed to invoke. The second invoke
 * argument is not used.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import stats.ProfileStats;

public final class SelfHeaderActions implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $onEdit;
    public final kotlin.jvm.functions.Function0 $onSettings;
    public final kotlin.jvm.functions.Function0 $onShare;

    public final int $$changed;
    public final boolean $isLoggedIn;
    public final ProfileStats uiState;

    /**
     * The constructor takes callbacks in the order edit, share, settings, matching the order
     * ProfileMetrics receives them, even though the fields are declared in a different order.
     */
    public SelfHeaderActions(ProfileStats profileStats, boolean z, kotlin.jvm.functions.Function0 onEdit, kotlin.jvm.functions.Function0 onShare, kotlin.jvm.functions.Function0 onSettings, int i) {
        this.uiState = profileStats;
        this.$isLoggedIn = z;
        this.$onEdit = onEdit;
        this.$onShare = onShare;
        this.$onSettings = onSettings;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // The force bit is added to the stored mask so ProfileMetrics runs rather than skips.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        ProfileScreenKt.ProfileMetrics(this.uiState, this.$isLoggedIn, this.$onEdit, $onShare, $onSettings, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
