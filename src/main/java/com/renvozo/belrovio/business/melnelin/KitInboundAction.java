package com.renvozo.belrovio.business.melnelin;

import functions.OneArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Always reports KitInbound to onOperation and ignores any other state.
 */
public final class KitInboundAction implements ZeroArgAction {
    public final OneArgFunction onOperation;


    public KitInboundAction(OneArgFunction onOperation) {
        this.onOperation = onOperation;
    }

    @Override
    public final Object invoke() {
        this.onOperation.invoke(WarehouseOperation.KitInbound);
        return Unit.INSTANCE;
    }
}
