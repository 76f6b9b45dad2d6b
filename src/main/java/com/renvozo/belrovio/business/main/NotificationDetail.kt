/*
 * Navigation key that carries every field of one notification, including its read flag and points.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data class NotificationDetail(
    val id: String,
    val title: String,
    val content: String,
    val createdAt: String,
    val read: Boolean,
    val points: Int,
    val category: Int = 0,
) : NavKey
