/*
 * Adapts four static helpers to Function2. The constructor stores one captured object and an id.
 * Invoke casts that object and both arguments to the types its branch expects, then forwards them.
 * A mismatched type fails with ClassCastException, and every id above 2 takes the AndroidParagraph
 * branch.
 */
package androidx.compose.foundation.gestures;

import android.graphics.RectF;

import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.runtime.saveable.MapSaverKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.AndroidParagraph;
import androidx.compose.ui.text.TextInclusionStrategy;

import kotlin.jvm.functions.Function2;

public final class l1_2 implements Function2 {
    public final int a;
    public final Object b;

    public l1_2(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.a) {
            case 0:
                return ScrollableNode.d((ScrollableNode) this.b, (Float) first, (Float) second);
            case 1:
                return SelectionManager.k((SelectionManager) this.b, (Boolean) first, (Long) second);
            case 2:
                // Here the captured value must itself be a Function2, and second is passed on
                // without a cast.
                return MapSaverKt.b((Function2) this.b, (SaverScope) first, second);
            default:
                return AndroidParagraph.a((TextInclusionStrategy) this.b, (RectF) first, (RectF) second);
        }
    }
}
