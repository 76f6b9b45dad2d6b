/*
 * A zero-argument callback that asks the host's dialog presenter to reload the product list. It
 * hands the presenter a PaymentSubmitAction built from the captured host, product, fragment
 * activity, platform and completion function. If the host has no presenter, nothing happens, and
 * Unit is always returned.
 */
package com.renvozo.library.mtsubxml.ui;

import api.model.ProductListData;
import com.renvozo.library.talnenix.core.config.TalneNixConstants;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class SubscribeInvokeLambda implements Function0 {

    public final SubPageHost host;
    public final ProductListData.ListData product;
    public final androidx.fragment.app.FragmentActivity fragment;
    public final TalneNixConstants.OwnPayPlatform platform;
    public final Function1 onDone;

    public SubscribeInvokeLambda(SubPageHost host, ProductListData.ListData product, androidx.fragment.app.FragmentActivity fragment, TalneNixConstants.OwnPayPlatform platform, Function1 onDone) {
        this.host = host;
        this.product = product;
        this.fragment = fragment;
        this.platform = platform;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        SubPageHost host = this.host;
        // The presenter is read when the callback runs, not when it is built.
        LanveBexDialogPresenter presenter = host.presenter;
        if (presenter != null) {
            // The payment action is passed to the presenter, which decides when it runs.
            presenter.reloadProductList(new PaymentSubmitAction(host, product, fragment, platform, onDone));
        }
        return Unit.INSTANCE;
    }
}
