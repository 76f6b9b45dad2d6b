/*
 * Re-invokes SettingsScreenKt.SettingsMenuRow with the captured title, optional icon resource,
 * click callback, enabled flag, change mask and default mask, using the composer passed to invoke.
 * The integer second argument is not read.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class SettingsItem implements kotlin.jvm.functions.Function2 {

    public final kotlin.jvm.functions.Function0 $onClick;

    public final int $$changed;
    /**
     * Default mask recording which SettingsMenuRow parameters took their declared defaults on the
     * first call; it is forwarded untouched.
     */
    public final int $$default;
    public final Integer $iconRes;
    public final boolean $isEnabled;
    public final String title;

    public SettingsItem(String str, Integer num, kotlin.jvm.functions.Function0 onClick, boolean z, int i, int i2) {
        this.title = str;
        this.$iconRes = num;
        this.$onClick = onClick;
        this.$isEnabled = z;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // Only the change mask gets the force bit; the default mask is passed as stored, because
        // changing it would alter which parameters fall back to defaults.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        SettingsScreenKt.SettingsMenuRow(this.title, this.$iconRes, this.$onClick, this.$isEnabled, composer, updateChangedFlags, this.$$default);
        return kotlin.Unit.INSTANCE;
    }
}
