/*
 * Field-free serializable navigation key; as a data object, all its references are equal.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object MainOverlayRoot : NavKey
