/*
 * Returns the https URL with any creation_id replaced by one given value, or null for non-https or
 * hostless input.
 */
@file:JvmName("WebUrlKt")

package com.renvozo.belrovio.foundation.web

import android.net.Uri

internal fun withCreationId(
    url: String,
    value: String,
): String? {
    val uri = Uri.parse(url.trim())
    if (!uri.scheme.equals("https", ignoreCase = true)) return null
    if (uri.host.isNullOrBlank()) return null

    val builder = uri.buildUpon()
    builder.clearQuery()

    // Other parameters are copied grouped by name in first-seen order, so ?a=1&creation_id=old&a=2
    // with value n becomes ?a=1&a=2&creation_id=n.
    uri.queryParameterNames
        .filterNot { it == "creation_id" }
        .forEach { queryName ->
            uri.getQueryParameters(queryName).forEach { queryValue ->
                builder.appendQueryParameter(queryName, queryValue)
            }
        }

    return builder
        .appendQueryParameter("creation_id", value)
        .build()
        .toString()
}
