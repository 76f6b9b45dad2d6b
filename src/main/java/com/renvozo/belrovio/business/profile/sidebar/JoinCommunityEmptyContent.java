/*
 * Composable body that shows the community list through LoadStateContent. It reads the current
 * LoadState from one state holder and keeps two callbacks cached in the composition. It supplies
 * the community-empty string and wraps the rows in a JoinCommunityContent lambda built from the
 * visibility state and the selection callback. When the composer reports no work, it skips to the
 * end of its group.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

public final class JoinCommunityEmptyContent implements kotlin.jvm.functions.Function2 {

    public final MutableState selectedState;

    public final MutableState listState;

    public final kotlin.jvm.functions.Function1 onItemSelected;

    public final MutableState visibleState;

    public JoinCommunityEmptyContent(MutableState selectedState, MutableState listState, kotlin.jvm.functions.Function1 onItemSelected, MutableState visibleState) {
        this.selectedState = selectedState;
        this.listState = listState;
        this.onItemSelected = onItemSelected;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        int changed = ((Integer) p2).intValue();
        // Worked case: changed = 2 gives (2 & 3) == 2, so the first argument is false. Changed = 0
        // or 3 gives true. Bit 0 is passed on separately as the second argument.
        if (composer0.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1903170001, changed, -1, "com.renvozo.belrovio.business.profile.sidebar.JoinCommunityScreen.<anonymous> (SidebarScreens.kt:587)");
            }
            // selectedState must hold a LoadState, or the cast throws.
            LoadState loadState = (LoadState) selectedState.getValue();
            Object value = composer0.rememberedValue();
            Composer.Companion companion  = Composer.Companion;
            // The retry callback is built only while the remembered slot is empty. Later runs
            // reuse it, so it keeps the listState it was first made with.
            if (value == companion.getEmpty()) {
                value = new androidx.compose.animation.core.z_2(listState, 7);
                composer0.updateRememberedValue(value);
            }
            kotlin.jvm.functions.Function0 onRetry = (kotlin.jvm.functions.Function0) value;
            Object value2 = composer0.rememberedValue();
            // The second callback follows the same remember-once pattern, using its own slot read
            // just above.
            if (value2 == companion.getEmpty()) {
                value2 = new com.renvozo.library.mtsubxml.ui.a0_2(3);
                composer0.updateRememberedValue(value2);
            }
            SidebarScreensKt.LoadStateContent(loadState, onRetry, (kotlin.jvm.functions.Function1)value2, StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.sidebar_community_empty, composer0, 0), ComposableLambdaKt.rememberComposableLambda(-639056286, true, new JoinCommunityContent(visibleState, onItemSelected), composer0, 54), composer0, 25008);
            // Trace start and end are both guarded by isTraceInProgress, so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer0.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
