package com.renvozo.belrovio.business.main

import d1.m_2
import kotlinx.serialization.Serializable

/**
 * Serializable data class, so equality and encoding both cover accountId and showFollowers.
 */
@Serializable
data class ProfileRelationships(
    val accountId: String,
    val showFollowers: Boolean,
) : m_2
