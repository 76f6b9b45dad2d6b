/*
 * Single-method entry point for submitting a permission request, usable as a lambda.
 */
package com.renvozo.belrovio.foundation.permission

fun interface PermissionRequestHandler {
    fun handle(request: PermissionRequest)
}
