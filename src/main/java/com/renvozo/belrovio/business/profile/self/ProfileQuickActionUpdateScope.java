/*
 * Holds one ProfileQuickAction call's icon resource, label, click callback and modifier so that
 * Compose can redo just that action. invoke ignores its int argument and calls
 * ProfileScreenKt.ProfileQuickAction with the stored values and the given Composer.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public final class ProfileQuickActionUpdateScope implements kotlin.jvm.functions.Function2 {
    public final int iconRes;
    /**
     * The label is forwarded as given, and no null or empty check happens here.
     */
    public final String label;
    public final kotlin.jvm.functions.Function0 onClick;
    public final Modifier modifier;
    public final int changed;

    public ProfileQuickActionUpdateScope(int iconRes, String label, kotlin.jvm.functions.Function0 onClick,
            Modifier modifier, int changed) {
        this.iconRes = iconRes;
        this.label = label;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // Setting bit 0 on the saved mask forces the quick action to recompose, instead of being
        // skipped as unchanged, when this scope is replayed.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ProfileScreenKt.ProfileQuickAction(iconRes, label, onClick, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
