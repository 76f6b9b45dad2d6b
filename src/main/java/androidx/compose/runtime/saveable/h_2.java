/*
 * Passes a two-argument call to SaveableStateHolderImpl.d, with the arguments cast to a saver
 * scope and a state holder.
 */
package androidx.compose.runtime.saveable;

import kotlin.jvm.functions.Function2;

public final class h_2 implements Function2 {
    @Override
    public final Object invoke(Object scope, Object holder) {
        return SaveableStateHolderImpl.d((SaverScope) scope, (SaveableStateHolderImpl) holder);
    }
}
