/*
 * An open interface with three singleton grant statuses: granted, cancelled, or status
 * unavailable.
 */
package com.renvozo.belrovio.foundation.service.subscription

interface GrantStatus {
    data object Granted : GrantStatus

    data object Cancelled : GrantStatus

    data object StatusUnavailable : GrantStatus
}
