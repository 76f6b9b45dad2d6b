package androidx.compose.foundation;

import functions.OneArgFunction;

public final class a1_2 implements OneArgFunction {
    /**
     * The element is cast to Long; any other type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object element) {
        return MagnifierNode$onAttach$1.d((Long) element);
    }
}
