package com.renvozo.belrovio.business.main

import d1.m_2
import kotlinx.serialization.Serializable

/**
 * Fieldless data object; equality and toString come from the single instance, not from state.
 */
@Serializable
data object InviteCenter : m_2
