/*
 * Routes one click according to the type fixed at construction, passing an extra argument to the
 * owner. Type 0 passes a String to the quick-bind dialog's action handler, and type 1 passes a
 * county to the city chooser. Every other type accepts the service agreement dialog: it runs its
 * agree listener, marks it agreed, records the click and then calls onAgreed.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.view.View;

import com.renvozo.library.account.city.activity.AccountSdkChooseCityFragment;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog;

import java.util.HashMap;

import app.logging.TalneNixAnalytics;

// Shared click listener; the type picks which view's click is handled.
public final class ChooseCityAgreementClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener owner;
    /**
     * Its class depends on type: String for 0, AccountSdkPlace.County for 1, and View for every
     * other value.
     */
    public final Object argument;

    public ChooseCityAgreementClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, Object obj,
            int i) {
        this.type = i;
        this.owner = onCreateContextMenuListener;
        this.argument = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                QuickBindDialogFragment.onActionClick((QuickBindDialogFragment) this.owner, (String) this.argument,
                        view);
                return;
            case 1:
                AccountSdkChooseCityFragment.AddressAdapter.onCountyClick((AccountSdkChooseCityFragment) this.owner,
                        (AccountSdkPlace.County) this.argument, view);
                return;
            default:
                {
                    ServiceAgreementDialog dialog = (ServiceAgreementDialog) this.owner;
                    View clickedView = (View) this.argument;
                    // The agree listener runs before the flag is set and before the click is
                    // tracked.
                    dialog.agreeListener.onClick();
                    dialog.agreed = true;
                    // Copied into a new map so that adding click_type does not alter the dialog's
                    // own trackParams.
                    HashMap map = new HashMap<>(dialog.trackParams);
                    map.put("click_type", "agree");
                    TalneNixAnalytics.trackEvent("vip_halfwindow_agreement_pop_click", 0, null, null, 0, null, 0, 0, 0, 0,
                            null, null, null, map, 8190);
                    // Gets the view stored at construction, not the view that was clicked.
                    dialog.onAgreed(clickedView);
                    return;
                }
        }
    }
}
