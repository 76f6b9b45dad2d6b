package com.renvozo.belrovio.business.main

import navigation.Destination
import kotlinx.serialization.Serializable

/**
 * Both fields are required; displayName is carried alongside targetId, not looked up from it.
 */
@Serializable
internal data class CommunityReport(
    val targetId: String,
    val displayName: String,
) : Destination
