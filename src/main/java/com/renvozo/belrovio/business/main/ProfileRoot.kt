package com.renvozo.belrovio.business.main

import d1.m_2
import kotlinx.serialization.Serializable

/**
 * A data object has one instance and encodes with no fields, so all uses compare equal.
 */
@Serializable
data object ProfileRoot : m_2
