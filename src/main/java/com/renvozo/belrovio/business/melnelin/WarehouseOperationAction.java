package com.renvozo.belrovio.business.melnelin;

import functions.OneArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Reports the operation picked in the warehouse screen to the callback. It always returns Unit,
 * whichever branch runs.
 */
public final class WarehouseOperationAction implements ZeroArgAction {
    // 0 reports a batch inbound operation, anything else clears the operation.
    public final int kind;
    public final OneArgFunction callback;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.callback.invoke(WarehouseOperation.BatchInbound);
                return Unit.INSTANCE;
            }
        }
        // Every kind other than 0, including negative values, passes null, which clears the
        // operation.
        this.callback.invoke(null);
        return Unit.INSTANCE;
    }

    public WarehouseOperationAction(OneArgFunction callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }
}
