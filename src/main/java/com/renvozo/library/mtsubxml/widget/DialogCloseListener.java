package com.renvozo.library.mtsubxml.widget;

import android.app.Dialog;
import android.view.View;

/**
 * The close button of the subscription management dialog: dismisses the dialog, nothing else.
 */
public final class DialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
