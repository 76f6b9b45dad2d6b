package com.renvozo.belrovio.business.main

import navigation.Destination
import kotlinx.serialization.Serializable

/**
 * Singleton destination; equality and toString come from the data object declaration.
 */
@Serializable
internal data object MelneLin : Destination
