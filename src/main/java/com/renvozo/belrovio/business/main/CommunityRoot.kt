/*
 * Navigation key with no arguments; as a data object it is one shared serializable instance.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data object CommunityRoot : NavKey
