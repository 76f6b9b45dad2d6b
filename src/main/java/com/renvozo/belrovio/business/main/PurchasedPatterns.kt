package com.renvozo.belrovio.business.main

import d1.m_2
import kotlinx.serialization.Serializable

/**
 * Single fieldless instance, so every PurchasedPatterns reference is equal and serializes the same
 * way.
 */
@Serializable
data object PurchasedPatterns : m_2
