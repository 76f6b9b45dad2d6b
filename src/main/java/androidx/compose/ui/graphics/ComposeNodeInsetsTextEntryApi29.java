/*
 * Single-call static helpers with no shared state. They create a render node named "Compose", set
 * system window insets on an insets builder, and mark an accessibility node as a text entry key.
 */
package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

public final class ComposeNodeInsetsTextEntryApi29 {
    public static RenderNode newComposeNode() {
        return new RenderNode("Compose");
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setTextEntryKey(AccessibilityNodeInfo accessibilityNodeInfo) {
        // Always passes true, and nothing in this class clears the flag again.
        accessibilityNodeInfo.setTextEntryKey(true);
    }
}
