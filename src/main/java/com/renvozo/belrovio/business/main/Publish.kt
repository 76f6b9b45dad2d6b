package com.renvozo.belrovio.business.main

import d1.m_2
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
) : m_2
