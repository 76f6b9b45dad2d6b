package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * 预设行内容 Lambda
 */
public final class PresetRowContent implements ud.p {
    /**
     * 预设枚举
     */
    public final NetworkPreset preset;
    public final int index;
    public final ud.a_2 onClick;
    public final ud.l onSelect;
    /**
     * 变更标志位
     */
    public final int changedFlags;

    public PresetRowContent(NetworkPreset preset, int index, ud.a_2 onClick, ud.l onSelect, int changedFlags) {
        this.preset = preset;
        this.index = index;
        this.onClick = onClick;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
    }

    /**
     * Restart lambda that re-invokes DurationDialog with the captured arguments when this scope is
     * recomposed.
     */
    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        // Setting bit 0 of the changed flags forces the restarted call to run instead of skipping.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        DebugSettingsComposables.DurationDialog(preset, index, onClick, onSelect, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
