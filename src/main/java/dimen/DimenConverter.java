package dimen;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px and back: with a context, at its display density; without one, at the system's. Whole
 * pixels are rounded to the nearest.
 */
public final class DimenConverter {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int pxToDp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The system's status bar height, 0 where it defines none. */
    public static int statusBarHeightPx(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
