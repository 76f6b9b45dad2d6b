/*
 * Passes a value taken from a stored payload to a one-argument callback, with kind selecting how
 * the payload is read.
 */
package com.renvozo.belrovio.business.main.navigation;

import com.renvozo.belrovio.business.publish.model.ContentDeclarationType;

import app.account.AccountService;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class NavigationPayloadAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final Object payload;

    public NavigationPayloadAction(Function1 callback, Object payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    Function1 callback = this.callback;
                    // Kind 0 expects an AccountService and forwards its user id, read at each
                    // invoke rather than at construction.
                    String userId = ((AccountService) this.payload).getUserId();
                    callback.invoke(userId);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Function1 callback = this.callback;
                    // Any nonzero kind forwards the payload itself; the cast only checks its type,
                    // so a wrong payload fails with ClassCastException when invoked, not when
                    // built.
                    ContentDeclarationType contentDeclarationType = (ContentDeclarationType) this.payload;
                    callback.invoke(contentDeclarationType);
                    return Unit.INSTANCE;
                }
        }
    }
}
