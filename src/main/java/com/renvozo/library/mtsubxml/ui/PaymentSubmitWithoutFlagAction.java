package com.renvozo.library.mtsubxml.ui;

import com.renvozo.library.talnenix.core.config.TalneNixConstants$OwnPayPlatform;

import api.model.ProductListData;
import functions.OneArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Same submission as PaymentSubmitAction but with the final flag false. Keep both in step if the
 * submitProductPayment signature changes.
 */
public final class PaymentSubmitWithoutFlagAction implements ZeroArgAction {
    public final LanveBexMdDialogFragment presenter;
    public final ProductListData.ListData productInfo;
    public final androidx.fragment.app.q fragmentManager;
    public final TalneNixConstants$OwnPayPlatform payPlatform;
    public final OneArgFunction callback;

    public PaymentSubmitWithoutFlagAction(LanveBexMdDialogFragment presenter, ProductListData.ListData productInfo,
                                          androidx.fragment.app.q fragmentManager, TalneNixConstants$OwnPayPlatform payPlatform,
                                          OneArgFunction callback) {
        this.presenter = presenter;
        this.productInfo = productInfo;
        this.fragmentManager = fragmentManager;
        this.payPlatform = payPlatform;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        OneArgFunction callback = this.callback;
        this.presenter.submitProductPayment(
                this.fragmentManager, this.payPlatform, this.productInfo,
                callback, false);

        return Unit.INSTANCE;
    }
}
