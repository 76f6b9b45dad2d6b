package androidx.compose.runtime.saveable;

import functions.OneArgFunction;

import java.util.Map;

/**
 * Casts the argument to Map and forwards it. A non-Map throws ClassCastException.
 */
public final class i_2 implements OneArgFunction {
    @Override
    public final Object invoke(Object obj) {
        return SaveableStateHolderImpl.a((Map) obj);
    }
}
