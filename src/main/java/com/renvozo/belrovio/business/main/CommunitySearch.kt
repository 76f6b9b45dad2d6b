/*
 * Navigation key with no arguments; every reference to it is the same serializable singleton.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data object CommunitySearch : NavKey
