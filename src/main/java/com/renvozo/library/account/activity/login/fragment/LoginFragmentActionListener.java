/*
 * Routes one click to a screen, dialog or presenter, chosen by the integer type fixed at
 * construction. The target is cast to the class that type expects, so a mismatched pair throws
 * ClassCastException only when the view is clicked. Type 0 hands the view to the login
 * authenticator dialog and type 1 starts phone binding in the quick-bind dialog. Type 2 closes the
 * web activity, and type 3 notifies the pay window's listener and records a benefits click.
 */
package com.renvozo.library.account.activity.login.fragment;

import android.app.Activity;
import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;
import com.renvozo.library.talnenix.TalneNix;
import com.renvozo.library.mtsubxml.VipWindowCallback;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;
import com.renvozo.library.mtsubxml.ui.SubSimpleWebActivity;
import com.renvozo.library.mtsubxml.ui.LanveBexPayWindowPresenter;
import com.renvozo.library.mtsubxml.widget.AddOnRetentionDialog;

import java.util.Set;

import app.logging.TalneNixAnalytics;

// Shared click listener; the type picks which view's click is handled.
public final class LoginFragmentActionListener implements View.OnClickListener {
    /**
     * Values 0 to 3 pick their own case, and every other value falls to the default branch.
     */
    public final int type;
    /**
     * Held as Object because the four cases expect unrelated classes; onClick casts it according
     * to type.
     */
    public final Object target;

    public LoginFragmentActionListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ((LoginAuthenticatorDialogFragment) target).onViewClick(view);
                return;
            case 1:
                ((QuickBindDialogFragment) target).onBindPhoneClick();
                return;
            case 2:
                {
                    Activity activity = (SubSimpleWebActivity) target;
                    int requestCode = SubSimpleWebActivity.DEFAULT_VALUE;
                    // Case 2 does nothing but finish the activity.
                    activity.finish();
                    return;
                }
            case 3:
                {
                    LanveBexPayWindowPresenter holder = (LanveBexPayWindowPresenter) target;
                    VipWindowCallback callback = holder.getListener();
                    TalneNixWindowConfigForServe config = holder.getConfig();
                    // The listener may be absent; the analytics event below is recorded either
                    // way.
                    if (callback != null) {
                        callback.onActivityAttached(holder.getFragmentActivity());
                    }
                    Set<TalneNix.TalneNixEventCallback> callbacks = TalneNixAnalytics.INSTANCE.getListeners();
                    // getConfig() and getPointArgs() are dereferenced with no null check, so the
                    // presenter must already hold a config before this click.
                    int source = config.getPointArgs().getSource();
                    int location = config.getPointArgs().getLocation();
                    // Touch, location, source and custom params come from the config's point args,
                    // and the other positions get empty strings or -1.
                    TalneNixAnalytics.trackEvent("vip_halfwindow_all_membership_benefits_click",
                            config.getPointArgs().getTouch(), "", "", location, "", -1, -1, source, -1, "", "",
                            "", config.getPointArgs().getCustomParams(), "");
                    return;
                }
            // Every type above 3 lands here and expects an AddOnRetentionDialog: its add-on
            // button, which reports the click and hands the add-on to the payment.
            default:
                {
                    AddOnRetentionDialog dialog = (AddOnRetentionDialog) target;
                    dialog.onAddOnClick();
                    return;
                }
        }
    }
}
