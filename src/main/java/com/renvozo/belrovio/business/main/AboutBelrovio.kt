package com.renvozo.belrovio.business.main

import kotlinx.serialization.Serializable

/**
 * Object with no arguments, so every use shares one serialized form.
 */
@Serializable
data object AboutBelrovio : Destination
