/*
 * Re-invokes ProfileDrawerKt.DrawerItem with the text, optional icon resource, click callback,
 * label tint, label font size and change mask it was built with, using the composer passed to
 * invoke. The integer second argument of invoke is not read.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class IconLabel implements kotlin.jvm.functions.Function2 {

    public final kotlin.jvm.functions.Function0 $onClick;

    public final long $labelFontSize;
    public final int $labelTint;
    /**
     * Change mask the first DrawerItem call received, kept so a repeat call can derive its flags
     * from it.
     */
    public final int $$changed;
    public final Integer $iconRes;
    public final String text;

    public IconLabel(String str, Integer num, kotlin.jvm.functions.Function0 onClick, int i, long j, int i2) {
        this.text = str;
        this.$iconRes = num;
        this.$onClick = onClick;
        this.$labelTint = i;
        this.$labelFontSize = j;
        this.$$changed = i2;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // Arguments reach DrawerItem in constructor order, so reordering either side without the
        // other would swap the tint and font-size values, which are both numeric.
        ProfileDrawerKt.DrawerItem(this.text, this.$iconRes, this.$onClick, $labelTint, $labelFontSize, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
