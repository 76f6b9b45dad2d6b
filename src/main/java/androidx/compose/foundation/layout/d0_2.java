/*
 * Adapts ten one-argument callbacks to Function1. The constructor stores one captured object and
 * an id. Invoke casts that object and the argument to the branch's types, then calls a static
 * helper or a method on the captured object. Several branches take a DisposableEffectScope, others
 * a Float, Integer, Boolean or Map.Entry. Any id of 9 or more, or below 0, takes the
 * activity-started branch.
 */
package androidx.compose.foundation.layout;

import android.app.Activity;

import androidx.compose.foundation.lazy.LazyListMeasureKt;
import androidx.compose.foundation.lazy.LazyListMeasuredItemProvider;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.material3.TooltipState;
import androidx.compose.material3.internal.BasicTooltipKt;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.saveable.SaveableStateHolder;

import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective;

import java.util.Map;

import kotlin.collections.AbstractMap;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class d0_2 implements Function1 {
    public final int a;
    public final Object b;

    public d0_2(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        // The id must match the captured type, and a mismatch surfaces only here, as a
        // ClassCastException.
        switch (this.a) {
            case 0:
                return ((ContextualFlowRowOverflow.Companion) null).e((Function3) this.b, (FlowLayoutOverflowState) argument);
            case 1:
                return LazyListMeasureKt.b((LazyListMeasuredItemProvider) this.b, (Integer) argument);
            case 2:
                return LazyGridState.c((LazyGridState) this.b, (Float) argument);
            case 3:
                return AndroidTextContextMenuToolbarProvider_androidKt.c((AndroidTextContextMenuToolbarProvider) this.b, (DisposableEffectScope) argument);
            case 4:
                return BasicTextContextMenuProviderKt.c((BasicTextContextMenuProvider) this.b, (DisposableEffectScope) argument);
            case 5:
                return BasicTooltipKt.g((TooltipState) this.b, (DisposableEffectScope) argument);
            case 6:
                return AccountAgreeRuleFragment.syncAgreeState((AccountAgreeRuleFragment) this.b, (Boolean) argument);
            case 7:
                ((SaveableStateHolder) this.b).removeState(argument);
                return Unit.INSTANCE;
            case 8:
                return AbstractMap.b((AbstractMap) this.b, (Map.Entry) argument);
            default:
                // Passes the captured Activity and the incoming listener to the started
                // notification.
                return ActivityTaskDetective.notifyListenerStarted((Activity) this.b, (ActivityTaskDetective.ActivityStateChangeListener) argument);
        }
    }
}
