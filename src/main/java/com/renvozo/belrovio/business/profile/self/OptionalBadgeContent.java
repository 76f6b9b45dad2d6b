/*
 * Re-invokes ProfileScreenKt.MembershipCard with the captured visibility flag, boxed count, click
 * callback, modifier and change mask, using the composer passed to invoke. The integer second
 * argument is not used.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class OptionalBadgeContent implements kotlin.jvm.functions.Function2 {

    public final int $$changed;
    public final Long $count;
    public final boolean $isVisible;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final Modifier $modifier;

    public OptionalBadgeContent(boolean z, Long l, kotlin.jvm.functions.Function0 onClick, Modifier modifier, int i) {
        this.$isVisible = z;
        this.$count = l;
        this.$onClick = onClick;
        this.$modifier = modifier;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // The force bit is ORed into the stored mask before it is adjusted, so MembershipCard is
        // asked to run rather than skip.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // The boxed count is forwarded as a Long object, not unboxed here.
        ProfileScreenKt.MembershipCard(this.$isVisible, this.$count, this.$onClick, $modifier, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
