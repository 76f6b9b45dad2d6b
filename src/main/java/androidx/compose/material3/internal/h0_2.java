package androidx.compose.material3.internal;

import android.view.accessibility.AccessibilityManager;

public final class h0_2 {
    // Casts the given object to an accessibility services state change listener.
    public static AccessibilityManager.AccessibilityServicesStateChangeListener b(Object listener) {
        // An object of any other type throws ClassCastException; null passes through unchanged.
        return (AccessibilityManager.AccessibilityServicesStateChangeListener) listener;
    }
}
