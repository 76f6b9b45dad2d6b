/*
 * Static helpers that return the DST_OVER blend mode's ordinal, call a content provider method by
 * authority, and set a render node's elevation.
 */
package androidx.compose.ui.graphics;

import android.content.ContentResolver;
import android.graphics.RenderNode;
import android.os.Bundle;

public final class DstOverCallElevationApi29 {
    public static int dstOverOrdinal() {
        return android.graphics.BlendMode.DST_OVER.ordinal();
    }

    public static Bundle call(ContentResolver contentResolver, String str, String str2, Bundle bundle) {
        // The argument string is passed as null, so only the method name and the extras bundle
        // reach the provider.
        return contentResolver.call(str, str2, null, bundle);
    }

    public static void setElevation(RenderNode RenderNode, float elevation) {
        RenderNode.setElevation(elevation);
    }
}
