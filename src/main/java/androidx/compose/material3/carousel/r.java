package androidx.compose.material3.carousel;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.text.SaversKt;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.internal.ThreadState;

import kotlin.jvm.functions.Function2;

public final class r implements Function2 {
    public final int a;

    public r(int id) {
        a = id;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (a) {
            case 0:
                return CarouselPagerState.g((SaverScope) first, (CarouselPagerState) second);
            case 1:
                return SaversKt.K((SaverScope) first, (Offset) second);
            default:
                {
                    // Records the previous value of each thread context element so it can be restored later.
                    ThreadState state = (ThreadState) first;
                    CoroutineContext.Element element = (CoroutineContext.Element) second;
                    if (element instanceof ThreadContextElement) {
                        ThreadContextElement contextElement = (ThreadContextElement) element;
                        Object oldValue = contextElement.updateThreadContext(state.a);
                        Object[] values = state.b;
                        int index = state.d;
                        values[index] = oldValue;
                        ThreadContextElement<Object>[] elements = state.c;
                        state.d = index + 1;
                        elements[index] = contextElement;
                    }
                    return state;
                }
        }
    }
}
