/*
 * Replays DurationDialog with the preset, index and both callbacks from the first call whenever
 * the composer runs this scope again.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * 预设行内容 Lambda
 */
public final class PresetRowContent implements kotlin.jvm.functions.Function2 {
    /**
     * 预设枚举
     */
    public final NetworkPreset preset;
    /**
     * Passed to DurationDialog unchanged as its second argument; no range check happens here.
     */
    public final int index;
    public final kotlin.jvm.functions.Function0 onClick;
    public final kotlin.jvm.functions.Function1 onSelect;
    /**
     * 变更标志位
     */
    public final int changedFlags;

    public PresetRowContent(NetworkPreset preset, int index, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function1 onSelect, int changedFlags) {
        this.preset = preset;
        this.index = index;
        this.onClick = onClick;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        // Bit 0 forces the dialog to recompose; the integer that invoke receives is not used for
        // these flags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        DebugSettingsComposables.DurationDialog(preset, index, onClick, onSelect, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
