package androidx.compose.ui.graphics;

import android.widget.PopupWindow;

public final class i_2 {
    public static void e(PopupWindow popupWindow) {
        // A non-modal popup lets touches outside it reach the windows behind.
        popupWindow.setTouchModal(false);
    }
}
