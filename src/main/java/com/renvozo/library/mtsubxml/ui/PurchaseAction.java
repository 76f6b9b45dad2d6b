/*
 * Deferred purchase action for the payment fragment. When invoked, it wraps the fragment, product,
 * FragmentActivity, platform and callback in an mc_2 built with 1, and hands that to the
 * fragment's presenter through runAction with false and true.
 */
package com.renvozo.library.mtsubxml.ui;

import androidx.compose.material3.mc_2;

import com.renvozo.library.talnenix.core.config.TalneNixConstants;

import api.model.ProductListData;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PurchaseAction implements Function0 {
    public final TalnenixPaymentActivity fragment;
    public final ProductListData.ListData productInfo;
    public final androidx.fragment.app.FragmentActivity fragmentManager;
    public final TalneNixConstants.OwnPayPlatform payPlatform;
    public final Function1 callback;

    public PurchaseAction(TalnenixPaymentActivity fragment, ProductListData.ListData productInfo,
                          androidx.fragment.app.FragmentActivity fragmentManager, TalneNixConstants.OwnPayPlatform payPlatform,
                          Function1 callback) {
        this.fragment = fragment;
        this.productInfo = productInfo;
        this.fragmentManager = fragmentManager;
        this.payPlatform = payPlatform;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        TalnenixPaymentActivity fragment = this.fragment;
        // The presenter is read at invoke time, not at construction; if it is null by then nothing
        // runs, and Unit is still returned, so the caller sees no failure.
        LanveBexPayWindowPresenter presenter = fragment.presenter;
        if (presenter != null) {
            presenter.runAction(
                    new mc_2(1, fragment, this.productInfo, this.fragmentManager,
                            this.payPlatform, this.callback),
                    false, true
            );
        }
        return Unit.INSTANCE;
    }
}
