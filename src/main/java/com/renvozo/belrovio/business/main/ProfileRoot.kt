/*
 * Serializable navigation key without arguments; as a data object it has exactly one instance.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ProfileRoot : NavKey
