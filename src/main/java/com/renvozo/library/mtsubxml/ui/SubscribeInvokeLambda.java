package com.renvozo.library.mtsubxml.ui;

import api.model.ProductListData;
import com.renvozo.library.talnenix.core.config.TalneNixConstants$OwnPayPlatform;
import kotlin.Unit;
import functions.OneArgFunction;
import functions.ZeroArgAction;

public final class SubscribeInvokeLambda implements ZeroArgAction {

    public final SubPageHost host;
    public final ProductListData.ListData product;
    public final androidx.fragment.app.q fragment;
    public final TalneNixConstants$OwnPayPlatform platform;
    public final OneArgFunction onDone;

    public SubscribeInvokeLambda(SubPageHost host, ProductListData.ListData product, androidx.fragment.app.q fragment, TalneNixConstants$OwnPayPlatform platform, OneArgFunction onDone) {
        this.host = host;
        this.product = product;
        this.fragment = fragment;
        this.platform = platform;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        SubPageHost host = this.host;
        LanveBexDialogPresenter presenter = host.presenter;
        if (presenter != null) {
            presenter.reloadProductList(new PaymentSubmitAction(host, product, fragment, platform, onDone));
        }
        return Unit.INSTANCE;
    }
}
