/*
 * Adapts twelve no-argument callbacks to Function0. Each instance stores one captured object and
 * an id, and invoke casts that object to the branch's type. It then forwards it to a helper or
 * acts on it directly. The direct branches log and start an API callback, read a State, run a
 * Function0, build a navigation back stack or build an image memory cache. Any id outside 0 to 10
 * takes the memory cache branch.
 */
package androidx.compose.foundation.layout;

import android.app.Application;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt;
import androidx.compose.material.ripple.AndroidRippleIndicationInstance;
import androidx.compose.material3.carousel.CarouselState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.style.TextForegroundStyle;

import coil3.ComponentRegistry;
import coil3.memory.MemoryCache;

import com.renvozo.library.mtsubxml.api.ApiCallback;
import com.renvozo.belrovio.business.main.session.MembershipUiState;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.logging.MtssLog;

import androidx.navigation3.runtime.NavBackStack;
import androidx.navigation3.runtime.NavKey;

public final class k1_2 implements Function0 {
    public final int a;
    public final Object b;

    public k1_2(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return FlowRowOverflowScopeImpl.b((FlowRowOverflowScopeImpl) this.b);
            case 1:
                return BasicTextKt.p((MutableState) this.b);
            case 2:
                return TextFieldSelectionState_androidKt.c((TextFieldSelectionState) this.b);
            case 3:
                return AndroidRippleIndicationInstance.b((AndroidRippleIndicationInstance) this.b);
            case 4:
                return CarouselState.b((List) this.b);
            case 5:
                return TextForegroundStyle.b((TextForegroundStyle) this.b);
            case 6:
                return ComponentRegistry.b((ComponentRegistry) this.b);
            case 7:
                ApiCallback checkCallback = (ApiCallback) this.b;
                // The log line is written before onStart, so it appears even if onStart throws.
                MtssLog.info("LanveBexApiHelper", "checkGIDRightTransfer->onSubRequestComplete");
                checkCallback.onStart();
                return Unit.INSTANCE;
            case 8:
                // The value is read at call time, so each call returns the state's current value.
                return (MembershipUiState) ((State) this.b).getValue();
            case 9:
                ((Function0) this.b).invoke();
                // The wrapped function's result is dropped and true is returned whenever it
                // completes.
                return true;
            case 10:
                NavKey[] destinations = (NavKey[]) this.b;
                NavKey[] copy;
                // The keys are copied into a new array before they go into a snapshot state list,
                // so later writes to the captured array don't reach the stack. Three keys give a
                // stack of three entries in the same order.
                return new NavBackStack<>(SnapshotStateKt.mutableStateListOf(Arrays.copyOf(copy = Arrays.copyOf(destinations, destinations.length), copy.length)));
            default:
                Application context = (Application) this.b;
                // A fraction of 0.25 is passed to maxSizePercent with the application context,
                // from which the builder derives the cache limit.
                return new MemoryCache.Builder().maxSizePercent(context, 0.25d).build();
        }
    }
}
