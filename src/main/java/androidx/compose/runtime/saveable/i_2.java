/*
 * Casts its single argument to a Map and passes it to SaveableStateHolderImpl.a.
 */
package androidx.compose.runtime.saveable;

import kotlin.jvm.functions.Function1;

import java.util.Map;

public final class i_2 implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return SaveableStateHolderImpl.a((Map) obj);
    }
}
