package com.renvozo.belrovio.business.main

import navigation.Destination
import kotlinx.serialization.Serializable

/**
 * Data object destination; its serial name defaults to the fully qualified class name.
 */
@Serializable
internal data object CommunityRoot : Destination
