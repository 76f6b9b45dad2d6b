/*
 * Routes one click according to the type fixed at construction. Type 0 passes the view to the SMS
 * login screen. Type 1 handles a pay-channel click in the product dialog: it builds an event map
 * from the presenter's selected product, records vip_pay_channel_click with the config's trace id,
 * and then requests payment. Every other type answers an alert dialog with true and then closes
 * it.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvozo.library.talnenix.TalneNix;
import com.renvozo.library.mtsubxml.ui.LanveBexDialogPresenter;
import com.renvozo.library.mtsubxml.ui.LanveBexMdDialogFragment;
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter;
import com.renvozo.webview.protocol.DialogProtocol;

import java.util.HashMap;
import java.util.LinkedHashSet;

import api.model.ProductListData;

import app.logging.TalneNixAnalytics;

import pricing.PriceFormatter;

// Shared click listener; the type picks which view's click is handled.
public final class SmsLoginPayClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment target;

    public SmsLoginPayClickListener(Fragment fragment, int i) {
        this.type = i;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Fragment target = this.target;
        switch (type) {
            case 0:
                SmsLoginFragment.onViewClick((SmsLoginFragment) target, view);
                return;
            case 1:
                {
                    LanveBexMdDialogFragment fragment = (LanveBexMdDialogFragment) target;
                    LanveBexDialogPresenter presenter = fragment.presenter;
                    // presenter is dereferenced unchecked, but its product adapter may be null,
                    // and then neither map key is added.
                    LanveBexProductAdapter adapter = presenter.productAdapter;
                    if (adapter != null) {
                        adapter.getSelectedProduct();
                    }
                    HashMap map = new HashMap<>();
                    LanveBexProductAdapter adapterForType = presenter.productAdapter;
                    if (adapterForType != null) {
                        ProductListData.ProductData product = adapterForType.getSelectedProduct();
                        // half_window_type depends on the selected product's extra info text:
                        // non-empty text such as "x" gives "5", empty text gives "4", and with no
                        // selection the key is omitted.
                        if (product != null) {
                            if (product.getExtraInfo().getText().length() > 0) {
                                map.put("half_window_type", "5");
                            } else {
                                map.put("half_window_type", "4");
                            }
                        }
                    }
                    LanveBexProductAdapter adapterForChannel = presenter.productAdapter;
                    if (adapterForChannel != null) {
                        ProductListData.ListData product = adapterForChannel.findSelectedProduct();
                        if (product != null) {
                            // pay_channel is added only when the adapter, the selected list
                            // product and its outer show channel are all present.
                            ProductListData.OuterShowChannel payChannel = PriceFormatter.resolveOuterShowChannel(product);
                            if (payChannel != null) {
                                map.put("pay_channel", payChannel.getPayChannel());
                            }
                        }
                    }
                    LinkedHashSet<TalneNix.EventCallback> callbacks = TalneNixAnalytics.callbacks;
                    TalneNixAnalytics.trackEvent("vip_pay_channel_click", 0, null, null, 0, null, 0, 0, 0, 0, null, null,
                            fragment.config.getPointArgs().getTraceId(), map, 4094);
                    // Payment is requested only after the event is recorded, with null and true as
                    // its arguments.
                    fragment.requestPay(null, true);
                    return;
                }
            default:
                {
                    DialogProtocol.AlertDialogFragment dialog = (DialogProtocol.AlertDialogFragment) target;
                    DialogProtocol protocol = dialog.protocol;
                    if (protocol != null) {
                        // Here the response is true, and dialogData is passed even if it is null.
                        protocol.respond(dialog.dialogData, true);
                    }
                    dialog.notifyOnDismiss = false;
                    dialog.dismissAllowingStateLoss();
                    return;
                }
        }
    }
}
