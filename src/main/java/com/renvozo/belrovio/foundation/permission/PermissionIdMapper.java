/*
 * Forwards the argument, cast to Long, to the permission host's onFrame handler and returns what
 * that handler returns.
 */
package com.renvozo.belrovio.foundation.permission;

import kotlin.jvm.functions.Function1;

public final class PermissionIdMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return AppPermissionRequestHostKt$AppPermissionRequestHost$2$1.onFrame((Long) obj);
    }
}
