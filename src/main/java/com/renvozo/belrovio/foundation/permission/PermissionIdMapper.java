package com.renvozo.belrovio.foundation.permission;

import functions.OneArgFunction;

public final class PermissionIdMapper implements OneArgFunction {
    @Override // functions.OneArgFunction
    public final Object invoke(Object obj) {
        // The argument must be a Long; any other type throws ClassCastException.
        return AppPermissionRequestHostKt$AppPermissionRequestHost$2$1.onFrame((Long) obj);
    }
}
