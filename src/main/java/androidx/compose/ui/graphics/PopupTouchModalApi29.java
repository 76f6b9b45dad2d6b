/*
 * Makes a popup window not touch-modal.
 */
package androidx.compose.ui.graphics;

import android.widget.PopupWindow;

public final class PopupTouchModalApi29 {
    public static void disableTouchModal(PopupWindow popupWindow) {
        popupWindow.setTouchModal(false);
    }
}
