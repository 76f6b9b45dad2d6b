package com.renvozo.belrovio.business.melnelin;

import functions.OneArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Always reports FileInbound to onOperation and ignores any other state.
 */
public final class FileInboundAction implements ZeroArgAction {
    public final OneArgFunction onOperation;


    public FileInboundAction(OneArgFunction onOperation) {
        this.onOperation = onOperation;
    }

    @Override
    public final Object invoke() {
        this.onOperation.invoke(WarehouseOperation.FileInbound);
        return Unit.INSTANCE;
    }
}
