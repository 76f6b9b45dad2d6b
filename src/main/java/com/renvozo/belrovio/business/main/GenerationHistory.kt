package com.renvozo.belrovio.business.main

import d1.m_2
import kotlinx.serialization.Serializable

/**
 * Single serializable instance with no fields; any two references are equal and encode
 * identically.
 */
@Serializable
data object GenerationHistory : m_2
