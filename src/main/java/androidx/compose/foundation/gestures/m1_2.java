/*
 * Binds a NestedScrollScope and a ScrollingLogic so each call forwards its DragEvent.DragDelta,
 * scope first, to a static drag helper. Any other argument type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class m1_2 implements Function1 {
    public final NestedScrollScope a;
    public final ScrollingLogic b;

    public m1_2(ScrollingLogic scrollingLogic, NestedScrollScope nestedScrollScope) {
        this.a = nestedScrollScope;
        this.b = scrollingLogic;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        return ScrollableNode$drag$2$1.d(this.a, this.b, (DragEvent.DragDelta) argument);
    }
}
