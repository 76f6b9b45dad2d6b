/*
 * Fallback handler that never prompts: it logs an error saying the composition tree provides no
 * permission request host, then answers the request as unavailable.
 */
package com.renvozo.belrovio.foundation.permission;

import logging.PugLogger;

public final class HostUnavailablePermissionHandler implements PermissionRequestHandler {
    @Override
    public void handle(PermissionRequest permissionRequest) {
        PugLogger.INSTANCE.error("AppPermissionRequest", "[request] 当前组合树未提供权限请求宿主", null);
        // The caller's onResult runs right away with Unavailable(HOST_UNAVAILABLE), so a waiting
        // caller is never left without a result.
        permissionRequest.getOnResult().invoke(new PermissionResult.Unavailable(PermissionUnavailableReason.HOST_UNAVAILABLE));
    }
}
