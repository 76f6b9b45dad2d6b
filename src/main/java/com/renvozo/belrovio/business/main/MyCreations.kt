package com.renvozo.belrovio.business.main

import navigation.Destination
import kotlinx.serialization.Serializable

/**
 * Argument-free destination; its generated serializer encodes no fields.
 */
@Serializable
internal data object MyCreations : Destination
