package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** The bottom of the overlay back stack: no overlay is shown while it is on top. */
@Serializable
internal data object OverlayRootKey : NavKey
