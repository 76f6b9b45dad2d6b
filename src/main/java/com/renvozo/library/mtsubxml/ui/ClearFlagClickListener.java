/*
 * A dialog listener that resets the presenter's dialogShowing flag only when the clicked button is
 * -2, the value of DialogInterface.BUTTON_NEGATIVE. Any other button changes nothing.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

public final class ClearFlagClickListener implements DialogInterface.OnClickListener {

    public final LanveBexPayWindowPresenter presenter;

    public ClearFlagClickListener(LanveBexPayWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -2) {
            presenter.dialogShowing = false;
        }
    }
}
