package com.renvozo.belrovio.business.main

import d1.m_2
import kotlinx.serialization.Serializable

/**
 * Carries no arguments, so this object alone identifies the settings entry.
 */
@Serializable
data object ProfileSettings : m_2
