/*
 * Composable body for the mock SDK switch row. When the composer lets it run, it resolves two
 * string resources and draws one SettingsSwitchRow from the captured enabled, locked and onToggle
 * values. Otherwise it skips to the end of its group, so the earlier output stays.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

/**
 * 模拟 SDK 标题内容 Lambda
 */
public final class BraleVioTitleContent implements kotlin.jvm.functions.Function2 {
    /**
     * 开关状态
     */
    public final boolean enabled;
    /**
     * 是否锁定
     */
    public final boolean locked;
    /**
     * 切换回调
     */
    public final kotlin.jvm.functions.Function1 onToggle;

    public BraleVioTitleContent(boolean enabled, boolean locked, kotlin.jvm.functions.Function1 onToggle) {
        this.enabled = enabled;
        this.locked = locked;
        this.onToggle = onToggle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        // Bits 0–1 of the changed flags equal 2 only when the caller reports no change, and then
        // the composer may skip; bit 0 forces the body to run.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(485463983, intValue, -1, "com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BraleVioSettingsActivity.kt:336)");
            }
            // locked is inverted before it is passed, so locked = true gives false in the argument
            // after enabled; onToggle is passed through as it is.
            DebugSettingsComposables.SettingsSwitchRow(StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.debug_mock_sdk_title, composer, 0), StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.debug_mock_sdk_command_shared_subtitle, composer, 0), this.enabled, !this.locked, this.onToggle, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
