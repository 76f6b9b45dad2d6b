/*
 * Argument-free serializable navigation key, a single data object instance for the invite center.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object InviteCenter : NavKey
