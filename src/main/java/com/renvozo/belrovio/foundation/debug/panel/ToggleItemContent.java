/*
 * Replays SettingsOptionRow with the label, two flags and click callback captured from the first
 * call.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ToggleItemContent implements kotlin.jvm.functions.Function2 {
    /**
     * 标签
     */
    public final String label;
    /**
     * Passed as the second argument of SettingsOptionRow, with locked following as the third.
     */
    public final boolean enabled;
    /**
     * 点击回调
     */
    public final kotlin.jvm.functions.Function0 onClick;
    /**
     * 变更标志位
     */
    public final int changedFlags;

    public ToggleItemContent(String label, boolean enabled, boolean locked, kotlin.jvm.functions.Function0 onClick, int changedFlags) {
        this.label = label;
        this.enabled = enabled;
        this.locked = locked;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        // Bit 0 forces the option row to recompose when this scope runs again.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        DebugSettingsComposables.SettingsOptionRow(label, enabled, this.locked, onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

    /**
     * Although it is declared after invoke, this final field is assigned in the constructor before
     * invoke can run.
     */
    public final boolean locked;
}
