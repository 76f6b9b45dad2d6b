/*
 * Routes a click by kind. Kind 0 goes to the email code activity's back handler, kind 1 goes to
 * the authenticator dialog's agree handler, and other kinds run the add-on retention dialog's
 * decline path. That path marks the dialog closed, reports two analytics events and a dialog
 * click, and dismisses the dialog. It then records the popup as the click source on the payment
 * activity, selects the runner's product and requests payment.
 */
package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment;
import com.renvozo.library.talnenix.TalneNix;
import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity;
import com.renvozo.library.mtsubxml.ui.PaymentRetryRunner;
import com.renvozo.library.mtsubxml.ui.SubWindowTrackParams;
import com.renvozo.library.mtsubxml.widget.AddOnRetentionDialog;
import api.model.ProductListData;
import app.logging.TalneNixAnalytics;
import androidx.compose.animation.core.StringOutlines;

import java.util.LinkedHashSet;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class LoginEmailCodeClickListener implements View.OnClickListener {

    public final int kind;
    public final View.OnCreateContextMenuListener target;

    public LoginEmailCodeClickListener(View.OnCreateContextMenuListener target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AccountSdkLoginEmailCodeActivity.onBackClick((AccountSdkLoginEmailCodeActivity) target, view);
                break;
            case 1:
                LoginAuthenticatorDialogFragment.onAgreeClick((LoginAuthenticatorDialogFragment) target, view);
                break;
            default:
                AddOnRetentionDialog dialog = (AddOnRetentionDialog) target;
                // The closed flag is set before any other work, so a repeated click returns here
                // and does not track, select or request payment a second time.
                if (dialog.closed) {
                    return;
                }

                dialog.closed = true;
                LinkedHashSet<TalneNix.TrackListener> listeners = TalneNixAnalytics.trackListeners;
                // Tags the event as without_add_on by adding click_type to the dialog's own
                // tracking params, along with the add-on product id and the trace id.
                TalneNixAnalytics.trackEventWithDefaults("vip_add_on_retention_pop_click", 0, null, null, 0, null, 0, 0, 0, 0, dialog.addOnProduct.productId, null, dialog.config.getPointArgs().getTraceId(),
                    MapsKt.plus(dialog.buildTrackParams(), new Pair<String, String>("click_type", "without_add_on")), 3070);
                TalneNixAnalytics.trackEventWithDefaults("add_on_popup_click", 0, null, null, 0, null, 0, 0, 0, 0, null, null, null,
                    StringOutlines.singletonMap("button", String.valueOf(2)), 8190);
                dialog.reportClick("without_add_on");
                dialog.dismiss();
                PaymentRetryRunner runner = dialog.callback;
                TalnenixPaymentActivity activity = runner.dialogFragment;
                // These click fields are set before selectProduct and requestPayment, so both
                // calls run with them already in place.
                activity.clickExtra = "";
                activity.clickSource = "popup";
                ProductListData.ListData mealDetail = runner.product;
                activity.clickProductId = mealDetail.getProductId();
                // Reports the product as selected at the binding helper's position with popup as
                // the source, before the activity selects it.
                SubWindowTrackParams.reportProductSelected(activity.trackParams, mealDetail.getProductId(), runner.bindingHelper.position, false, "popup");
                activity.selectProduct(mealDetail);
                TalnenixPaymentActivity.requestPayment(runner.dialogFragment, runner.payPlatform, runner.mode, runner.forceRefresh, null, 8);
        }

    }

}
