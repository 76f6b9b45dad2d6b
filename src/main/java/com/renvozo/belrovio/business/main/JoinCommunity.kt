package com.renvozo.belrovio.business.main

import d1.m_2
import kotlinx.serialization.Serializable

/**
 * Data object with no parameters, so there is nothing to encode beyond its type.
 */
@Serializable
data object JoinCommunity : m_2
