/*
 * Reports WarehouseOperation.KitInbound to the captured callback every time it is invoked, keeping
 * no state and returning Unit whatever the callback returns.
 */
package com.renvozo.belrovio.business.melnelin;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class KitInboundAction implements Function0 {
    public final Function1 onOperation;


    public KitInboundAction(Function1 onOperation) {
        this.onOperation = onOperation;
    }

    @Override
    public final Object invoke() {
        this.onOperation.invoke(WarehouseOperation.KitInbound);
        return Unit.INSTANCE;
    }
}
