/*
 * Top-level composable body for the debug panel activity. When it is allowed to run, it places the
 * panel screen, built from the captured title, activity and dark-theme flag, inside
 * FixedFontScale. When the composer can skip, it jumps to the group end and keeps what was drawn
 * before.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.renvozo.belrovio.foundation.style.FontScaleKt;

import kotlin.Unit;

/**
 * 调试面板内容 Lambda
 */
public final class DebugPanelContent implements kotlin.jvm.functions.Function2 {
    /**
     * 标题
     */
    public final String title;
    /**
     * Activity 引用
     */
    public final DebugPanelActivity activity;
    /**
     * 深色主题标志位
     */
    public final boolean darkTheme;

    public DebugPanelContent(String title, DebugPanelActivity activity, boolean darkTheme) {
        this.title = title;
        this.activity = activity;
        this.darkTheme = darkTheme;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        int stabilityFlags = DebugPanelActivity.STABILITY_FLAGS;
        // The body runs when the low two changed bits are not 2, which means the caller reports a
        // change or is uncertain, or when bit 0 forces it.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(6426404, intValue, -1, "com.renvozo.belrovio.foundation.debug.panel.DebugPanelActivity.onCreate.<anonymous> (DebugPanelActivity.kt:89)");
            }
            // rememberComposableLambda keeps one lambda instance under the given key across
            // recompositions and swaps in the new DebugPanelScreenContent, so FixedFontScale
            // receives a stable content argument.
            FontScaleKt.FixedFontScale(composer, 6, ComposableLambdaKt.rememberComposableLambda(1264170224, true, new DebugPanelScreenContent(this.title, this.activity, this.darkTheme), composer, 54));
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
