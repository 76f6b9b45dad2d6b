/*
 * Navigation key with no arguments, declared as a single serializable data object instance.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data object MessageRoot : NavKey
