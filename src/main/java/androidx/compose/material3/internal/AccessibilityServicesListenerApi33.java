package androidx.compose.material3.internal;

import android.view.accessibility.AccessibilityManager;

public final class AccessibilityServicesListenerApi33 {
    // Casts the given object to an accessibility services state change listener.
    public static AccessibilityManager.AccessibilityServicesStateChangeListener asStateChangeListener(Object listener) {
        // An object of any other type throws ClassCastException; null passes through unchanged.
        return (AccessibilityManager.AccessibilityServicesStateChangeListener) listener;
    }
}
