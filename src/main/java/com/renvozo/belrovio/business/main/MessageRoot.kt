package com.renvozo.belrovio.business.main

import navigation.Destination
import kotlinx.serialization.Serializable

/**
 * Serializable with no arguments; moving or renaming this object changes its default serial name.
 */
@Serializable
internal data object MessageRoot : Destination
