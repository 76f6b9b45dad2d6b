package com.renvozo.belrovio.business.main

import navigation.Destination
import kotlinx.serialization.Serializable

/**
 * Argument-free destination, so it carries no query or prior search state.
 */
@Serializable
internal data object CommunitySearch : Destination
