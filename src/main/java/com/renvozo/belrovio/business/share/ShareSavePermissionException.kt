/*
 * An IllegalStateException subtype that callers can catch apart from other errors.
 */
package com.renvozo.belrovio.business.share

internal class ShareSavePermissionException(message: String) : IllegalStateException(message)
