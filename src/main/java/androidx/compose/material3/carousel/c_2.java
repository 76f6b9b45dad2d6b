/*
 * Captures a carousel's arguments so the composable call can be replayed later. The constructor
 * stores each value in a final field, and invoke takes the Composer and integer flags it is given
 * and passes them, after every stored field including the changed and defaults ints, to
 * CarouselKt.b.
 */
package androidx.compose.material3.carousel;

import androidx.compose.foundation.gestures.TargetedFlingBehavior;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function2;

public final class c_2 implements Function2 {
    public final CarouselState a;
    public final float b;
    public final Modifier c;
    public final float d;
    public final TargetedFlingBehavior e;
    public final boolean f;
    public final float g;
    public final float h;
    public final PaddingValues i;
    public final Function4 j;
    public final int k;
    public final int l;

    /**
     * Parameters arrive in a different order from the fields, so each assignment maps by name; for
     * example, state goes to a and size to b.
     */
    public c_2(float size, float spacing, float minSize, float maxSize, int changed, int defaults, TargetedFlingBehavior flingBehavior, PaddingValues contentPadding, CarouselState state, Modifier modifier, Function4 content, boolean userScrollEnabled) {
        this.a = state;
        this.b = size;
        this.c = modifier;
        this.d = spacing;
        this.e = flingBehavior;
        this.f = userScrollEnabled;
        this.g = minSize;
        this.h = maxSize;
        this.i = contentPadding;
        this.j = content;
        this.k = changed;
        this.l = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int intValue = (Integer) flagsArg;
        // Fields go in as a through l in order, followed by the composer and flags received here.
        return CarouselKt.b(a, b, c, d, e, f, g, h, i, j, k, l, composer, intValue);
    }
}
