/*
 * Navigation key that carries a target id together with the name displayed for that target.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data class CommunityReport(
    val targetId: String,
    val displayName: String,
) : NavKey
