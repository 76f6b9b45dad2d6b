/*
 * Stateless composable body that draws the H5 address label as a single TextLine. The constructor
 * takes no arguments, so every instance renders the same resource string. When the composer can
 * skip, it jumps to the group end instead.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

/**
 * H5 地址标题文本内容 Lambda
 */
public final class H5AddressTextContent implements kotlin.jvm.functions.Function2 {
    public H5AddressTextContent() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2143249813, intValue, -1, "com.renvozo.belrovio.foundation.debug.panel.ComposableSingletons$H5DebugActivityKt.lambda$2143249813.<anonymous> (H5DebugActivity.kt:158)");
            }
            // The label is debug_h5_address resolved in the current composition, so it follows the
            // active configuration. The colour is UnspecifiedColor, and the remaining numeric and
            // null arguments are fixed values.
            ui.compose.JavaCompose.TextLine(StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.debug_h5_address, composer, 0), androidx.compose.ui.graphics.ColorKt.UnspecifiedColor, 0f, null, 0f, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
