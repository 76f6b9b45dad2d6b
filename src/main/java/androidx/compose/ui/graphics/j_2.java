package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

public final class j_2 {
    public static RenderNode c() {
        // The name only labels this node in debugging tools.
        return new RenderNode("Compose");
    }

    public static void e(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void f(AccessibilityNodeInfo accessibilityNodeInfo) {
        // Marks the node as a text entry key. This method needs API 29.
        accessibilityNodeInfo.setTextEntryKey(true);
    }
}
