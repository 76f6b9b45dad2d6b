/*
 * Declares a serializable singleton navigation key with no arguments, so every reference is one
 * instance.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object SystemPermissions : NavKey
