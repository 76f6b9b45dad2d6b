/*
 * Adapts WindowInsetsNestedScrollConnection.a to a three-argument function. It casts the arguments
 * to a Throwable, an insets animation controller and kotlin.coroutines.e_2.
 */
package androidx.compose.foundation.layout;

import android.view.WindowInsetsAnimationController;

public final class z2_2 implements kotlin.jvm.functions.Function3 {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return WindowInsetsNestedScrollConnection.a((Throwable) obj, (WindowInsetsAnimationController) obj2, (kotlin.coroutines.e_2) obj3);
    }
}
