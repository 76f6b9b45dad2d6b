/*
 * Serializable, argument-free navigation key; every reference to this data object is the same
 * instance.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object JoinCommunity : NavKey
