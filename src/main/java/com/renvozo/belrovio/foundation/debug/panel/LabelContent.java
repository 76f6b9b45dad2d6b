/*
 * Replays SettingsSectionHeader with the label and changed flags captured from the first call.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * 标签内容 Lambda
 */
public final class LabelContent implements kotlin.jvm.functions.Function2 {
    /**
     * 标签文本
     */
    public final String label;
    /**
     * 变更标志位
     */
    public final int changedFlags;

    public LabelContent(String label, int changedFlags) {
        this.label = label;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        // Bit 0 is OR-ed in so the header is forced to recompose; the integer that invoke receives
        // plays no part in the flags passed on.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        DebugSettingsComposables.SettingsSectionHeader(label, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
