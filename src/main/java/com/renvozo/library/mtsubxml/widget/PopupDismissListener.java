/*
 * Dismiss callback that clears the helper's popupWindow reference once the popup it was made for
 * closes, so the helper stops pointing at a dismissed window.
 */
package com.renvozo.library.mtsubxml.widget;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupWindow $popup;
    public final IdentityTooltipHelper helper;

    public PopupDismissListener(IdentityTooltipHelper identityTooltipHelper, PopupWindow popupWindow) {
        this.helper = identityTooltipHelper;
        this.$popup = popupWindow;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        PopupWindow popupWindow = this.helper.popupWindow;
        PopupWindow popup = this.$popup;
        // This is an identity check: if the helper already holds a newer popup, the stale
        // dismissal leaves that reference alone.
        if (popupWindow == popup) {
            this.helper.popupWindow = null;
        }
    }
}
