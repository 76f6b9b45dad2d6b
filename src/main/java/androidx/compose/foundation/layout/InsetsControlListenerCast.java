/*
 * Casts an Object to the platform insets-animation control listener without a check. Any other
 * object throws ClassCastException.
 */
package androidx.compose.foundation.layout;

import android.view.WindowInsetsAnimationControlListener;

public final class InsetsControlListenerCast {
    public static WindowInsetsAnimationControlListener asControlListener(Object obj) {
        return (WindowInsetsAnimationControlListener) obj;
    }
}
