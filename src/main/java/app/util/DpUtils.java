/*
 * Converts dp to pixels at the display density and rounds to the nearest pixel: 10 dp at density
 * 2.75 gives 27.5 + 0.5, which becomes 28. A null activity gives 0.
 */
package app.util;

import androidx.fragment.app.FragmentActivity;

public final class DpUtils {
    public static int dpToPx(FragmentActivity activity, float dp) {
        if (activity == null) {
            return 0;
        }
        return (int)((activity.getApplicationContext().getResources().getDisplayMetrics().density * dp) + 0.5f);
    }
}
