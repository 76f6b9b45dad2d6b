package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Every field may be null, so Publish() with no arguments is a valid value.
 */
@Serializable
data class Publish(
    val creationId: String? = null,
    val patternsUri: String? = null,
    val patternsUrl: String? = null,
    /**
     * Random per instance, so two Publish destinations with the same other fields are not equal.
     */
    val instanceId: String = UUID.randomUUID().toString(),
) : NavKey

/** The same publish page as [other]: the same creation and patterns, whatever the instance. */
internal fun Publish.overlaySamePage(other: Publish): Boolean =
    creationId == other.creationId && patternsUri == other.patternsUri && patternsUrl == other.patternsUrl
