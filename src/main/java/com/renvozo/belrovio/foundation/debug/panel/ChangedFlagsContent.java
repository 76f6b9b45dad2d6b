/*
 * Replays SettingsDivider with the changed flags captured at construction rather than with its
 * second argument.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * 变更标志位内容 Lambda
 */
public final class ChangedFlagsContent implements kotlin.jvm.functions.Function2 {
    /**
     * 变更标志位
     */
    public final int changedFlags;

    public ChangedFlagsContent(int changedFlags) {
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        // OR-ing in bit 0 forces the divider to recompose, and updateChangedFlags adapts the saved
        // flags for this repeated call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        DebugSettingsComposables.SettingsDivider(composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
