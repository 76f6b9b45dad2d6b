/*
 * Deferred action that submits payment for the captured product and platform through the dialog
 * fragment's submitProductPayment, passes the callback along and returns Unit. It matches
 * PaymentSubmitWithoutFlagAction except that its last argument is true.
 */
package com.renvozo.library.mtsubxml.ui;

import com.renvozo.library.talnenix.core.config.TalneNixConstants;

import api.model.ProductListData;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PaymentSubmitAction implements Function0 {
    public final LanveBexMdDialogFragment presenter;
    public final ProductListData.ListData productInfo;
    public final androidx.fragment.app.FragmentActivity fragmentManager;
    public final TalneNixConstants.OwnPayPlatform payPlatform;
    public final Function1 callback;

    public PaymentSubmitAction(LanveBexMdDialogFragment presenter, ProductListData.ListData productInfo,
                               androidx.fragment.app.FragmentActivity fragmentManager, TalneNixConstants.OwnPayPlatform payPlatform,
                               Function1 callback) {
        this.presenter = presenter;
        this.productInfo = productInfo;
        this.fragmentManager = fragmentManager;
        this.payPlatform = payPlatform;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Function1 callback = this.callback;
        // Each call to invoke makes its own submitProductPayment call with the same captured
        // values; the field named fragmentManager holds a FragmentActivity and is passed as the
        // first argument.
        this.presenter.submitProductPayment(
                this.fragmentManager, this.payPlatform, this.productInfo,
                callback, true
        );
        return Unit.INSTANCE;
    }
}
