/*
 * Wraps a PermissionResult in a single-field data class.
 */
package com.renvozo.belrovio.foundation.permission

internal data class Complete(val result: PermissionResult)
