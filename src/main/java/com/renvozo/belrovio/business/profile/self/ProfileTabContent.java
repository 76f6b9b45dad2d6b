/*
 * Re-invokes ProfileScreenKt.ProfileTab for one SelfProfileTab with its selected flag and click
 * callback, using the composer passed to invoke. The second invoke argument is ignored.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.profile.model.SelfProfileTab;

public final class ProfileTabContent implements kotlin.jvm.functions.Function2 {

    public final int $$changed;
    public final boolean isSelected;
    public final kotlin.jvm.functions.Function0 onClick;

    public final SelfProfileTab tab;

    public ProfileTabContent(SelfProfileTab selfProfileTab, boolean z, kotlin.jvm.functions.Function0 onClick, int i) {
        this.tab = selfProfileTab;
        this.isSelected = z;
        this.onClick = onClick;
        // Mask from the first ProfileTab call; the force bit is added only when invoke runs, not
        // stored here.
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // Under the Compose flag convention the low bit forces the callee to run its body instead
        // of skipping.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        ProfileScreenKt.ProfileTab(this.tab, this.isSelected, this.onClick, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
