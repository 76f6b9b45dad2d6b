/*
 * Reports a warehouse operation change through callback: kind 0 sends
 * WarehouseOperation.BatchInbound and any other kind sends null, always returning Unit.
 */
package com.renvozo.belrovio.business.melnelin;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class WarehouseOperationAction implements Function0 {
    // 0 reports a batch inbound operation, anything else clears the operation.
    public final int kind;
    public final Function1 callback;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.callback.invoke(WarehouseOperation.BatchInbound);
                return Unit.INSTANCE;
            }
        }
        // The callback must accept null, since every kind other than 0 passes it.
        this.callback.invoke(null);
        return Unit.INSTANCE;
    }

    public WarehouseOperationAction(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }
}
