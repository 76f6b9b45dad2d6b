/*
 * Captures one ProfileTab call (the tab, its selected flag and two callbacks) so that this single
 * tab can be recomposed by itself. invoke forwards the stored values with the given Composer to
 * ProfileScreenKt.ProfileTab. The int it receives is ignored, and the saved mask, with bit 0 set,
 * is normalized and passed on instead.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.profile.model.SelfProfileTab;

import kotlin.Unit;

public final class ProfileTabUpdateScope implements kotlin.jvm.functions.Function2 {
    public final SelfProfileTab tab;
    /**
     * selected is fixed when the instance is built, so a change in selection needs a new instance.
     */
    public final boolean selected;
    public final kotlin.jvm.functions.Function0 onClick;
    public final kotlin.jvm.functions.Function0 onAction;
    public final int changed;

    public ProfileTabUpdateScope(SelfProfileTab tab, boolean selected, kotlin.jvm.functions.Function0 onClick,
            kotlin.jvm.functions.Function0 onAction, int changed) {
        this.tab = tab;
        this.selected = selected;
        this.onClick = onClick;
        this.onAction = onAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // Setting bit 0 of the saved mask makes the tab redraw on replay even when its inputs look
        // unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ProfileScreenKt.ProfileTab(tab, selected, onClick, onAction, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
