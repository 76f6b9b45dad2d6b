/*
 * Navigation key with no fields, declared as a serializable data object singleton.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data object MelneLin : NavKey
