/*
 * Replays SettingsSwitchRow with the title, subtitle, switch state, locked flag and toggle
 * callback captured from the first call.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Holds only the call's arguments and its changed flags; it draws nothing itself and adds no
 * remembered state.
 */
public final class SwitchItemContent implements kotlin.jvm.functions.Function2 {
    /**
     * 标题
     */
    public final String title;
    /**
     * 副标题
     */
    public final String subtitle;
    /**
     * 开关状态
     */
    public final boolean enabled;
    public final boolean locked;
    /**
     * 切换回调
     */
    public final kotlin.jvm.functions.Function1 onToggle;
    /**
     * 变更标志位
     */
    public final int changedFlags;

    public SwitchItemContent(String title, String subtitle, boolean enabled, boolean locked, kotlin.jvm.functions.Function1 onToggle, int changedFlags) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.locked = locked;
        this.onToggle = onToggle;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // OR-ing in bit 0 forces the row to recompose; the second argument that invoke receives
        // does not feed into these flags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        DebugSettingsComposables.SettingsSwitchRow(this.title, this.subtitle, this.enabled, this.locked, this.onToggle, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
