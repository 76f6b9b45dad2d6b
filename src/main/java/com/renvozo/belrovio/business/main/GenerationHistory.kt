/*
 * Serializable navigation key with no arguments; as a data object it has one instance.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object GenerationHistory : NavKey
