/*
 * Navigation key with no arguments, used as a serializable singleton destination.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data object MyCreations : NavKey
