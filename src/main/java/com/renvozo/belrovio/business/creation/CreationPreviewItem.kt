/*
 * Carries one preview entry: paired URL and URI fields for thumbnail and image, plus optional
 * version, display time, link and last-opened time.
 */
package com.renvozo.belrovio.business.creation

data class CreationPreviewItem(
    val id: String,
    val title: String,
    val thumbnailUrl: String,
    val thumbnailUri: String,
    val imageUrl: String,
    val imageUri: String,
    val imageVersion: String?,
    val displayTime: String?,
    val openUrl: String?,
    val lastOpenedAtEpochMillis: Long?,
)
