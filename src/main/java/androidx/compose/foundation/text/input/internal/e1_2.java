package androidx.compose.foundation.text.input.internal;

public final class e1_2 {
    /**
     * Plain cast: null passes through, while a non-SegmentFinder object throws ClassCastException.
     */
    public static android.text.SegmentFinder a(Object obj) {
        return (android.text.SegmentFinder) obj;
    }
}
