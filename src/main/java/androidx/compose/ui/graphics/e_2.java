package androidx.compose.ui.graphics;

public final class e_2 {
    public static int a() {
        // The ordinal depends on the declaration order of the platform BlendMode enum.
        return android.graphics.BlendMode.DST_ATOP.ordinal();
    }
}
