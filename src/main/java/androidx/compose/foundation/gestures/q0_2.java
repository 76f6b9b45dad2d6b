/*
 * Adapts nine one-argument callbacks to Function1. Each instance holds one captured object and an
 * id. Invoke casts both the captured object and the argument to the chosen branch's types before
 * forwarding them. Ids 0 to 7 each have their own branch and any other id takes the
 * activity-listener branch, so the id and the captured type must be chosen together at
 * construction.
 */
package androidx.compose.foundation.gestures;

import android.app.Activity;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridPrefetchStrategy;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.input.internal.TextFieldTextLayoutModifierNode;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.input.pointer.PointerType;
import androidx.compose.ui.layout.Placeable;

import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment;
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class q0_2 implements Function1 {
    public final int a;
    public final Object b;

    public q0_2(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        // A wrong pairing of id and captured type shows up only here, as a ClassCastException.
        switch (this.a) {
            case 0:
                return DragGestureNode.a((DragGestureNode) this.b, (PointerType) argument);
            case 1:
                return LazyListState.c((LazyListState) this.b, (Float) argument);
            case 2:
                return ((LazyGridState.Companion) null).c((LazyGridPrefetchStrategy) this.b, (List) argument);
            case 3:
                return CoreTextFieldKt.t((TextFieldSelectionManager) this.b, (DisposableEffectScope) argument);
            case 4:
                return TextFieldTextLayoutModifierNode.a((Placeable) this.b, (Placeable.PlacementScope) argument);
            case 5:
                return SelectionContainerKt.a((SelectionManager) this.b, (DisposableEffectScope) argument);
            case 6:
                return SmsLoginFragment.onToggleRequested((SmsLoginFragment) this.b, (Integer) argument);
            case 7:
                ((Map) this.b).remove(argument);
                return Unit.INSTANCE;
            default:
                // Passes the captured Activity and the incoming listener to the paused
                // notification.
                return ActivityTaskDetective.notifyListenerPaused((Activity) this.b, (ActivityTaskDetective.ActivityStateChangeListener) argument);
        }
    }
}
