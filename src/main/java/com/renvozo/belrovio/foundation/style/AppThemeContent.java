/*
 * Inner body of AppTheme. It provides the app color set, AppIndication as the click indication and
 * a null ripple configuration to everything below it. It then renders the stored content through a
 * remembered child lambda that also receives the color scheme.
 */
package com.renvozo.belrovio.foundation.style;

import androidx.compose.foundation.IndicationKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.RippleKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class AppThemeContent implements Function2 {
    public final AppColors appColors;
    public final ColorScheme colorScheme;
    public final Function2 content;

    public AppThemeContent(AppColors appColors, ColorScheme colorScheme, Function2 twoArgFunction) {
        this.appColors = appColors;
        this.colorScheme = colorScheme;
        this.content = twoArgFunction;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Same skip rule as other composable bodies: low bits of 2 with bit 0 clear jump to the
        // group end and keep the earlier output.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1215899908, intValue, -1, "com.renvozo.belrovio.foundation.style.AppTheme.<anonymous> (Theme.kt:68)");
            }
            // Providing null for the ripple configuration turns off Material ripples, leaving
            // AppIndication as the only press feedback. The child lambda is remembered under a
            // fixed key, so recompositions update it in place rather than rebuilding its subtree.
            CompositionLocalKt.CompositionLocalProvider(new ProvidedValue[]{AppColorSchemes.localAppColors.provides(this.appColors), IndicationKt.getLocalIndication().provides(AppIndication.INSTANCE), RippleKt.getLocalRippleConfiguration().provides(null)}, ComposableLambdaKt.rememberComposableLambda(1107991484, true, new androidx.compose.foundation.gestures.a_2(2, this.colorScheme, this.content), composer, 54), composer, 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, the provided values and the content from the last run stay in effect.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
