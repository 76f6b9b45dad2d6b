package com.renvozo.belrovio.foundation.permission

/**
 * Wraps an ActivePermissionRequest, as opposed to Complete, which wraps a final result.
 */
internal data class Ready(val request: ActivePermissionRequest)
