package androidx.compose.ui.text;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.unit.Dp;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/* Two-argument lambda whose behaviour is selected by the id in field a. */
public final class j_2 implements Function2 {
    /**
     * 0 saves a FontStyle; any other value runs the composable body, so an unknown id never fails
     * the switch.
     */
    public final int a;

    public j_2(int id) {
        a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (a) {
            case 0:
                return SaversKt.m((SaverScope) first, (FontStyle) second);
            default: {
                Composer composer = (Composer) first;
                int intValue = (Integer) second;
                // Low two bits equal to 2 ask the composer with false, otherwise true, with bit 0
                // passed on. A declined call skips the group and emits nothing.
                if ((intValue & 3) == 2 ? !composer.shouldExecute(false, intValue & 1) : !composer.shouldExecute(true, intValue & 1)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // Opened only after the skip check, so the early return leaves no trace event
                // open.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(558715853, intValue, -1, "com.renvozo.belrovio.business.profile.sidebar.ComposableSingletons$SidebarScreensKt.lambda$558715853.<anonymous> (SidebarScreens.kt:722)");
                }
                Painter painterResource = PainterResources_androidKt.painterResource(com.renvozo.belrovio.R.drawable.ic_sidebar_back, composer, 0);
                String stringResource = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.sidebar_back, composer, 0);
                // Fixed 24 dp size; an unspecified color applies no tint, so the drawable keeps
                // its own colors.
                IconKt.Icon_ww6aTOc_3(painterResource, stringResource, SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24)), Color.Companion.getUnspecified_0d7_KjU(), composer, Painter.$stable | 0xd80, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
