/*
 * Turns network-layer failures into community exceptions, one branch per RemoteApiException
 * subtype. The when has no else branch, so each new subtype must get its own branch here.
 */
package com.renvozo.belrovio.business.community.data

import com.renvozo.belrovio.business.community.repository.CommunityException
import com.renvozo.belrovio.foundation.network.RemoteApiException

internal fun toCommunityException(exception: RemoteApiException): CommunityException {
    // Only Server copies details (code, serverMessage, logId); the other branches build fresh
    // exceptions and do not pass the original along.
    return when (exception) {
        is RemoteApiException.Unauthorized -> CommunityException.Unauthorized()
        is RemoteApiException.Network -> CommunityException.Network()
        is RemoteApiException.Server -> CommunityException.Server(
            code = exception.code,
            serverMessage = exception.serverMessage,
            logId = exception.logId,
        )

        is RemoteApiException.InvalidResponse -> CommunityException.InvalidResponse()
    }
}
