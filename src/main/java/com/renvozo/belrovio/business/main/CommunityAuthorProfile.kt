/*
 * Navigation key that carries only the id of the author whose profile is opened.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data class CommunityAuthorProfile(val authorId: String) : NavKey
