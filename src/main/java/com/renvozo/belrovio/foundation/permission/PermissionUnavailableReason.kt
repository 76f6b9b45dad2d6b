/*
 * Lists the reasons a request can end as Unavailable.
 */
package com.renvozo.belrovio.foundation.permission

enum class PermissionUnavailableReason {
    INVALID_REQUEST,
    HOST_UNAVAILABLE,
    NOT_MAIN_THREAD,
    MANIFEST_UNAVAILABLE,
    NOT_DECLARED,
    USAGE_MISSING,
    SYSTEM_REQUEST_FAILED,
}
