/*
 * Packs the arguments for one of two composable calls, a box-with-constraints call or a
 * segmented-button call, and replays them when invoked with a Composer and Integer flags. Each
 * constructor fixes kind a, so e, f and g mean different things per kind. b, c and d are always
 * forwarded as the enabled flag and the two flag ints.
 */
package androidx.compose.foundation.layout;

import androidx.compose.material3.SegmentedButtonDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class q implements Function2 {

    public final Object e;

    public final Object f;

    public final kotlin.e_2 g;

    public final int c;

    public final int d;

    public final boolean b;

    // Selects which lambda body invoke runs.
    public final int a;

    /**
     * In kind 0, e holds the modifier, f the alignment and g the three-argument content.
     */
    public q(Modifier modifier, Alignment alignment, boolean enabled, kotlin.jvm.functions.Function3 content, int changedFlags, int defaultFlags) {
        this.a = 0;
        this.e = modifier;
        this.f = alignment;
        this.b = enabled;
        this.g = content;
        this.c = changedFlags;
        this.d = defaultFlags;
    }

    /**
     * In kind 1, e holds the defaults instance, f the first content and g the spacing function.
     */
    public q(SegmentedButtonDefaults instance, boolean enabled, Function2 firstContent, Function2 spacing, int changedFlags, int defaultFlags) {
        this.a = 1;
        this.e = instance;
        this.b = enabled;
        this.f = firstContent;
        this.g = spacing;
        this.c = changedFlags;
        this.d = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.a) {
            case 0:
                Modifier modifier = (Modifier) this.e;
                Alignment alignment = (Alignment) this.f;
                // g is declared as kotlin.e_2, so it is cast back to the function type its kind
                // stored.
                kotlin.jvm.functions.Function3 content = (kotlin.jvm.functions.Function3) this.g;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return BoxWithConstraintsKt.b(modifier, alignment, this.b, content, this.c, this.d, composer, intValue);
            default:
                SegmentedButtonDefaults segmentedButtonDefaults = (SegmentedButtonDefaults) this.e;
                Function2 firstContent = (Function2) this.f;
                Function2 spacing = (Function2) this.g;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                // Both kinds return the callee's result unchanged.
                return SegmentedButtonDefaults.a(segmentedButtonDefaults, this.b, firstContent, spacing, this.c, this.d, composer2, intValue2);
        }
    }
}
