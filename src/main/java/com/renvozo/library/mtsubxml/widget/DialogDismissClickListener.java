/*
 * Click listener that dismisses the UplevelInfoDialog given at construction each time its view is
 * clicked.
 */
package com.renvozo.library.mtsubxml.widget;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final UplevelInfoDialog $dialog;

    public DialogDismissClickListener(UplevelInfoDialog uplevelInfoDialog) {
        this.$dialog = uplevelInfoDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.$dialog.dismiss();
    }
}
