/*
 * Field-less serializable navigation key; the data object is one shared instance.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object CreationGeneration : NavKey
