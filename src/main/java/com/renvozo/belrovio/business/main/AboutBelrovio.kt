/*
 * A single-instance, stateless navigation key that kotlinx.serialization can save and restore.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object AboutBelrovio : NavKey
