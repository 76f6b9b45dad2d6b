/*
 * Composable lambda that draws the back icon: it loads the ic_publish_back drawable and the
 * common_back string as the content description, and shows them through UntintedIcon on a bare
 * Modifier sized with sizeDp 20.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class BackIconComposable implements Function2 {
    @Override
    public final Object invoke(Object composer, Object num) {
        Composer composer2 = (Composer) composer;
        int intValue = (Integer) num;
        // The low two bits of the flags decide skipping. With flags 2, (2 & 3) == 2 reports no
        // change and bit 0 is clear, so the composer may skip to the group end; with flags 3 the
        // body runs.
        if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(581512122, intValue, -1, "com.renvozo.belrovio.business.publish.ComposableSingletons$PublishDestinationKt.lambda$581512122.<anonymous> (PublishDestination.kt:897)");
            }
            ui.compose.JavaCompose.UntintedIcon(PainterResources_androidKt.painterResource(com.renvozo.belrovio.R.drawable.ic_publish_back, composer2, 0), StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.common_back, composer2, 0), ui.compose.JavaCompose.sizeDp(Modifier.Companion, 20f), composer2, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
