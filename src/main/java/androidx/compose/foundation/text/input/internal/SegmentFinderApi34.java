/*
 * Casts an untyped object to a platform SegmentFinder; any other type throws ClassCastException.
 */
package androidx.compose.foundation.text.input.internal;

public final class SegmentFinderApi34 {
    public static android.text.SegmentFinder a(Object obj) {
        return (android.text.SegmentFinder) obj;
    }
}
