/*
 * Navigation key with no arguments; equality holds across uses because it is a singleton.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data object MessageCenter : NavKey
