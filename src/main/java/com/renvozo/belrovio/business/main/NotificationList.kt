/*
 * Navigation key that carries only a category number for a notification list.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
internal data class NotificationList(val category: Int) : NavKey
