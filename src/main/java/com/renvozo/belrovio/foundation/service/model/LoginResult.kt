/*
 * Three outcomes of a login attempt: success, cancelled, or failure.
 */
package com.renvozo.belrovio.foundation.service.model

enum class LoginResult {
    Success,
    Cancelled,
    Failure,
}
