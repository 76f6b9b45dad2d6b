/*
 * Builds a new platform grapheme-cluster segment finder over the given text, using the given
 * paint, on each call.
 */
package androidx.compose.foundation.text.input.internal;

import android.text.GraphemeClusterSegmentFinder;
import android.text.TextPaint;

public final class GraphemeClusterSegmentFinderApi34 {
    public static GraphemeClusterSegmentFinder b(CharSequence text, TextPaint textPaint) {
        return new GraphemeClusterSegmentFinder(text, textPaint);
    }
}
