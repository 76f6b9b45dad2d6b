/*
 * Holds two captured values and a kind, and on invoke with a Composer and Integer flags runs one
 * of three bodies. Kind 0 forwards to FlowColumnOverflow.Companion.c. Kind 1 shows the main root
 * screen for a route. Any other kind shows a white, rounded surface of fixed width whose content
 * is built from two callbacks. Kinds 1 and 2 share one pattern: decide whether to execute,
 * optionally trace, then run or skip the body.
 */
package androidx.compose.foundation.layout;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import com.renvozo.belrovio.business.main.MainActivity;
import com.renvozo.belrovio.business.main.MainRootScreen;
import com.renvozo.belrovio.business.search.ClearHistoryDialogContent;
import com.renvozo.belrovio.foundation.routing.Route;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class p0_2 implements Function2 {

    public final Object b;

    public final Object c;

    // Selects which lambda body invoke runs.
    public final int a;

    /**
     * invoke casts b and c to the types its kind expects, and a mismatch throws
     * ClassCastException.
     */
    public p0_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean alwaysTrue = true;
        boolean alwaysFalse = false;
        switch (this.a) {
            case 0:
                // Kind 0 returns the callee's result directly, with b as the overflow state and c
                // as the content.
                return ((FlowColumnOverflow.Companion) null).c((FlowLayoutOverflowState) this.b, (kotlin.jvm.functions.Function3) this.c, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                Route route = (Route) this.b;
                MainActivity mainActivity = (MainActivity) this.c;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                int i = MainActivity.defaultRequestCode;
                // The first argument is false only when the low two flag bits equal 2. For
                // example, flags 6 (6 & 3 = 2) give false and flags 3 give true. Bit 0 is passed
                // as the second argument.
                if (composer.shouldExecute((intValue & 3) == 2 ? false : true, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        // Trace events are only emitted while tracing is in progress, and each
                        // start is paired with the end below.
                        ComposerKt.traceEventStart(1699691273, intValue, -1, "com.renvozo.belrovio.business.main.MainActivity.showMainContent.<anonymous> (MainActivity.kt:113)");
                    }
                    // The screen gets the route from b and the appState of the activity in c, with
                    // changed flags 0.
                    MainRootScreen.MainRoot(route, mainActivity.appState, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // When the body is not executed, the composer skips to the end of the current
                    // group instead.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Function0 onConfirm = (Function0) this.b;
                Function0 onDismiss = (Function0) this.c;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                // This is the same test as kind 1 with the comparison inverted, and it gives the
                // same result for every flag value.
                if (composer2.shouldExecute((intValue2 & 3) != 2 ? true : alwaysFalse, intValue2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-956629215, intValue2, -1, "com.renvozo.belrovio.business.search.ClearHistoryDialog.<anonymous> (CommunitySearchScreen.kt:669)");
                    }
                    // The surface shape has 12 dp rounded corners.
                    RoundedCornerShape drawableBackground = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl((float) 12));
                    long white = Color.Companion.getWhite_0d7_KjU();
                    // The surface is 315 dp wide, and its content is a remembered composable
                    // lambda wrapping ClearHistoryDialogContent built from onConfirm and
                    // onDismiss.
                    SurfaceKt.Surface_T9BRK9s(SizeKt.width_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl((float) 315)), drawableBackground, white, 0L, 0.0f, 0.0f, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-1287375834, alwaysTrue, new ClearHistoryDialogContent(onConfirm, onDismiss), composer2, 54), composer2, 12583302, 120);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
