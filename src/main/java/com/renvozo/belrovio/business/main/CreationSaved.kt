/*
 * Navigation key for the creation-saved destination; sourcePage defaults to the canvas editor's
 * value when a caller omits it.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class CreationSaved(
    val creationId: String,
    val sourcePage: String = CreationSavedSourcePage.CANVAS_EDITOR.value,
) : NavKey
