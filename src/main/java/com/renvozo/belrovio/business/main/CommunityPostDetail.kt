/*
 * Navigation key that carries only the id of the post to show in detail.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data class CommunityPostDetail(val postId: String) : NavKey
