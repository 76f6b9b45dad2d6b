/*
 * Wraps a sheet body in a white surface with 18 dp rounded corners. The body is
 * ClearWarehouseContent, built from the captured sheet state, dismiss and select callbacks and
 * expanded flag.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.Color;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class SettingsSheetContent implements Function2 {
    public final boolean expanded;
    public final MutableState sheetState;
    public final Function1 onSelect;
    public final Function0 onDismiss;


    public SettingsSheetContent(MutableState sheetState, Function0 onDismiss, Function1 onSelect, boolean expanded) {
        this.expanded = expanded;
        this.sheetState = sheetState;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        int i = intValue & 3;
        // Skips when the low two flag bits are 2 and the composer may skip, reusing the last
        // output.
        if (composer.shouldExecute(i != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1685503064, intValue, -1, "com.renvozo.belrovio.business.melnelin.SettingsSheet.<anonymous> (MelneLinScreen.kt:2309)");
            }
            // rememberComposableLambda keeps one lambda instance under its key across
            // recompositions and updates it with the newly built ClearWarehouseContent each time,
            // so the surface sees a stable content lambda. 0xFFFFFFFF is opaque white in ARGB.
            ui.compose.JavaCompose.SurfaceOf(ui.compose.JavaCompose.roundedCornerShapeDp(18f), androidx.compose.ui.graphics.ColorKt.Color(0xFFFFFFFF), ComposableLambdaKt.rememberComposableLambda(1712647491, true, new ClearWarehouseContent(this.sheetState, this.onDismiss, this.onSelect, this.expanded), composer, 54), composer, 0);
            // Closes the trace section opened above, only when tracing is on.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
