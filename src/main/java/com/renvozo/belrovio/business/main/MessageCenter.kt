package com.renvozo.belrovio.business.main

import navigation.Destination
import kotlinx.serialization.Serializable

/**
 * Data object with no arguments, so every navigation to it compares equal.
 */
@Serializable
internal data object MessageCenter : Destination
