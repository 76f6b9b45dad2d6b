package com.renvozo.belrovio.business.main

import d1.m_2
import kotlinx.serialization.Serializable

/**
 * A data object gives every reference equality, and its toString is its name.
 */
@Serializable
data object MainOverlayRoot : m_2
